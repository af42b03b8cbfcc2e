package com.lanritra.basicprj.bean;

/**
 * The server's notice: a page shown before (showWhere 0) or after (1) login.
 */
public class NoticeBean {
    private String url;
    private String title;
    /**
     * This is an int, so a notice with no showWhere reads 0, the before-login case.
     */
    private int showWhere;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getShowWhere() {
        return showWhere;
    }
}
