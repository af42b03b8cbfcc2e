/*
 * Read-only description of one rebate gear: its id, amount strings, active type, limits and a set
 * of status counters. Every int reads 0 when not set, so a missing counter looks the same as a
 * zero count.
 */
package com.norlatro.layout.bean.welfare;

public class RebateGearItemBean {
    /**
     * Has no setter, so it takes its value only from the data that fills the object.
     */
    private int adapterItemType;
    private int gearId;
    private String gearAmount;
    private String gearCumulateAmount;
    private int activeType;
    private String activeTypeName;
    private int optType;
    /**
     * numUp and numDown are separate ints, and nothing here checks one against the other.
     */
    private int numUp;
    private int numDown;
    /**
     * The status counters are separate fields with no sum kept. A total needs adding them: unApply
     * 1, unIssue 2, ingIssue 0, success 3 and fail 1 make 7.
     */
    private int unApplyCount;
    private int unIssueCount;
    private int ingIssueCount;
    private int successIssueCount;
    private int failIssueCount;
    private int checkSuccessCount;
    private int checkFailCount;

    public int getAdapterItemType() {
        return adapterItemType;
    }

    public int getGearId() {
        return gearId;
    }

    public String getGearAmount() {
        return gearAmount;
    }

    public String getGearCumulateAmount() {
        return gearCumulateAmount;
    }

    public int getActiveType() {
        return activeType;
    }

    public String getActiveTypeName() {
        return activeTypeName;
    }

    public int getOptType() {
        return optType;
    }

    public int getNumUp() {
        return numUp;
    }

    public int getNumDown() {
        return numDown;
    }

    public int getUnApplyCount() {
        return unApplyCount;
    }

    public int getUnIssueCount() {
        return unIssueCount;
    }

    public int getIngIssueCount() {
        return ingIssueCount;
    }

    public int getSuccessIssueCount() {
        return successIssueCount;
    }

    public int getFailIssueCount() {
        return failIssueCount;
    }

    public int getCheckSuccessCount() {
        return checkSuccessCount;
    }

    public int getCheckFailCount() {
        return checkFailCount;
    }
}
