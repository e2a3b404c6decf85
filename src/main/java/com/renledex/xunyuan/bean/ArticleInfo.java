package com.renledex.xunyuan.bean;

/**
 * An article (a text to recite), as the server returns it (Gson and fastjson fill the public fields).
 */
public class ArticleInfo {
    public int articleId;
    public String articleTitle;
    public String articleAuthor;
    public String articleContent;
    public String articleBgImage;
    public int articleStatus;

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleAuthor() {
        return articleAuthor;
    }

    public String getArticleBgImage() {
        return articleBgImage;
    }
}
