package com.renledex.xunyuan.bean;

/**
 * An article (a text to recite), as the server returns it.
 */
public class ArticleInfo {
    private int articleId;
    private String articleTitle;
    private String articleAuthor;
    private String articleContent;
    private String articleBgImage;
    private int articleStatus;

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
