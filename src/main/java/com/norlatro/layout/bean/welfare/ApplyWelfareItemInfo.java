/*
 * One prop row. Name, type, value, count and id arrive read-only, while selectNum and dayNumStr
 * are the only fields that can change.
 */
package com.norlatro.layout.bean.welfare;

/**
 * One prop of a props rebate; dayNumStr and selectNum are set locally (dayNumStr non-null = a day
 * header row).
 */
public class ApplyWelfareItemInfo {
    private String dayNumStr;
    private String propName;
    private String propType;
    /**
     * A double, so summing values can carry rounding error; for example, 0.1 + 0.2 gives
     * 0.30000000000000004 when compared against a maximum.
     */
    private double propValue;
    private int propNum;
    /**
     * Starts at 0, and its setter has no bounds check, so keeping it between 0 and propNum is the
     * caller's job.
     */
    private int selectNum;
    private int rebateGearPropId;

    public String getDayNumStr() {
        return dayNumStr;
    }

    public void setDayNumStr(String dayNumStr) {
        this.dayNumStr = dayNumStr;
    }

    public String getPropName() {
        return propName;
    }

    public String getPropType() {
        return propType;
    }

    public double getPropValue() {
        return propValue;
    }

    public int getPropNum() {
        return propNum;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    public int getRebateGearPropId() {
        return rebateGearPropId;
    }
}
