/*
 * Read-only detail of one rebate activity: name, time type, type name, a finish flag and a rule
 * url.
 */
package com.norlatro.layout.bean.welfare;

public class WelfareRebateDetailInfo {
    private String activeName;
    private String activeTimeType;
    private String activeTypeName;
    /**
     * An int that reads 0 when the data omits it, which cannot be told apart from an explicit 0.
     */
    private int finishFlag;
    private String activeRuleUrl;

    public String getActiveName() {
        return activeName;
    }

    public String getActiveTimeType() {
        return activeTimeType;
    }

    public String getActiveTypeName() {
        return activeTypeName;
    }

    public int getFinishFlag() {
        return finishFlag;
    }

    public String getActiveRuleUrl() {
        return activeRuleUrl;
    }
}
