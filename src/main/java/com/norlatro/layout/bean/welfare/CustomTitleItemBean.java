/*
 * A title template choice. Picture, name and id are read-only, and select is the one mutable flag.
 */
package com.norlatro.layout.bean.welfare;

public class CustomTitleItemBean {
    /**
     * Primitive, so every item starts unselected until setSelect(true) is called.
     */
    private boolean select;
    private String titlePicture;
    private String titleTempName;
    private int tempId;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getTitlePicture() {
        return titlePicture;
    }

    public String getTitleTempName() {
        return titleTempName;
    }

    public int getTempId() {
        return tempId;
    }
}
