/*
 * One option whose message is fixed at construction, while select can be toggled later.
 */
package com.norlatro.layout.bean;

public class PullBoxInfo {
    private String message;
    private boolean select;

    public String getMessage() {
        return message;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public PullBoxInfo(String message, boolean select) {
        this.message = message;
        this.select = select;
    }
}
