package com.renledex.xunyuan.bean;

/**
 * The pattern (background music and picture) an article is recited with.
 */
public class ArticlePatternInfo {
    private int patternId;
    private String patternName;
    private String patternMusicUrl;
    private String patternBgImage;
}
