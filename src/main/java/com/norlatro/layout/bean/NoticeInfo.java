/*
 * A notice whose id, title and detail page come from the server, plus a position and a selected
 * flag that only local code sets; these two start at 0 and false.
 */
package com.norlatro.layout.bean;

public class NoticeInfo {
    private String noticeId;
    private String title;
    private String detailUrl;
    private int position;
    private boolean selected;

    public String getNoticeId() {
        return noticeId;
    }

    public String getTitle() {
        return title;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
