/*
 * Mutable carrier for one payment attempt, filled field by field through setters and then read
 * back by whatever sends the payment. No constructor assigns anything, so unset strings are null,
 * amount is 0.0, payMethod is 0 and useVoucher is false. It places the order data next to the
 * chosen way to pay and the voucher choice, and it computes nothing from them.
 */
package com.norlatro.layout.bean;

/**
 * The pay request built from the pre-order and the chosen way to pay (not parsed).
 */
public class PayInfoWrapper {
    private String payName;
    /**
     * A double, so some amounts are binary approximations: 0.1 + 0.2 gives 0.30000000000000004.
     * Rounding for display or signing is left to callers.
     */
    private double amount;
    private String order;
    private String serverNum;
    private String serverName;
    private String playerName;
    private String playerId;
    private String extra;
    private String productName;
    private String orderSign;
    /**
     * Nothing here ties this flag to deduction, vouKey or vouType, so callers must keep the four
     * consistent.
     */
    private boolean useVoucher;
    /**
     * The discount is kept as text and never subtracted from amount here, so amount 30.0 with
     * deduction "5" still reads 30.0.
     */
    private String deduction;
    private String vouKey;
    private String vouType;
    /**
     * Defaults to 0 when never set, so an unset method cannot be told apart from one whose value
     * is 0.
     */
    private int payMethod;
    private String bank;

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getServerNum() {
        return serverNum;
    }

    public void setServerNum(String serverNum) {
        this.serverNum = serverNum;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOrderSign() {
        return orderSign;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }

    public boolean isUseVoucher() {
        return useVoucher;
    }

    public void setUseVoucher(boolean useVoucher) {
        this.useVoucher = useVoucher;
    }

    public String getDeduction() {
        return deduction;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public String getVouKey() {
        return vouKey;
    }

    public void setVouKey(String vouKey) {
        this.vouKey = vouKey;
    }

    public String getVouType() {
        return vouType;
    }

    public void setVouType(String vouType) {
        this.vouType = vouType;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }
}
