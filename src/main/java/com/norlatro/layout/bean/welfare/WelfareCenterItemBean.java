/*
 * Read-only summary of one welfare activity: id, apply flag, name, type name and time type.
 */
package com.norlatro.layout.bean.welfare;

public class WelfareCenterItemBean {
    private int activeId;
    /**
     * An int flag that reads 0 when absent, the same as an explicit 0.
     */
    private int applyFlag;
    private String activeName;
    private String activeTypeName;
    private String activeTimeType;

    public int getActiveId() {
        return activeId;
    }

    public int getApplyFlag() {
        return applyFlag;
    }

    public String getActiveName() {
        return activeName;
    }

    public String getActiveTypeName() {
        return activeTypeName;
    }

    public String getActiveTimeType() {
        return activeTimeType;
    }
}
