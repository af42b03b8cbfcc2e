/*
 * One recharge record with getters only and every field a string. isCoinRecharge and
 * rechargeAmount must be compared or parsed as text, and an absent key reads as null.
 */
package com.norlatro.layout.bean;

public class RechargesInfo {
    private String rechargeOrder;
    private String bankName;
    private String rechargeFinishTime;
    private String isCoinRecharge;
    private String pidName;
    private String rechargeAmount;

    public String getRechargeOrder() {
        return rechargeOrder;
    }

    public String getBankName() {
        return bankName;
    }

    public String getRechargeFinishTime() {
        return rechargeFinishTime;
    }

    public String getIsCoinRecharge() {
        return isCoinRecharge;
    }

    public String getPidName() {
        return pidName;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }
}
