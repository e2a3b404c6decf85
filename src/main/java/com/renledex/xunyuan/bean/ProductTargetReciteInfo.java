package com.renledex.xunyuan.bean;

/**
 * The target of a recital work (its productTargetContent): the recited article.
 */
public class ProductTargetReciteInfo {
    public ArticleInfo articleInfo;

    public ArticleInfo getArticleInfo() {
        return articleInfo;
    }
}
