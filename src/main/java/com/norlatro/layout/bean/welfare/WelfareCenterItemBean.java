package com.norlatro.layout.bean.welfare;

public class WelfareCenterItemBean {
    private int activeId;
    private int applyFlag;

    public int getActiveId() {
        return activeId;
    }

    public int getApplyFlag() {
        return applyFlag;
    }
}
