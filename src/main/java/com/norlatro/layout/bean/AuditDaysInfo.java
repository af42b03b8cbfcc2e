package com.norlatro.layout.bean;

/**
 * Reply to an account cancellation request: the number of days it stays under review.
 */
public class AuditDaysInfo {
    /**
     * This is a string, not a number, so parse it before doing arithmetic.
     */
    private String auditDays;

    public String getAuditDays() {
        return auditDays;
    }
}
