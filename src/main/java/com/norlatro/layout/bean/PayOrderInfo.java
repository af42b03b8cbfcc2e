/*
 * Order data that a game fills through setters. The copy constructor lets a caller hold its own
 * instance, so later setter calls on either object do not affect the other. Every field is a
 * String or a double, so copying field by field is complete: strings cannot change, and sharing
 * them leaves the two objects independent.
 */
package com.norlatro.layout.bean;

/**
 * The game's order handed to MixSDK.pay.
 */
public class PayOrderInfo {
    private String userName;
    private double amount;
    private String order;
    private String playerId;
    private String playerName;
    private String productName;
    private String serverNum;
    private String serverName;
    private String extra;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Leaves all strings null and amount 0.0 until the setters are called.
     */
    public PayOrderInfo() {
    }

    /**
     * Copies all nine fields, and a null info throws NullPointerException at the first read. A
     * field added to the class must be added here too, or copies lose it.
     */
    public PayOrderInfo(PayOrderInfo info) {
        this.userName = info.userName;
        this.amount = info.amount;
        this.order = info.order;
        this.playerId = info.playerId;
        this.playerName = info.playerName;
        this.productName = info.productName;
        this.serverNum = info.serverNum;
        this.serverName = info.serverName;
        this.extra = info.extra;
    }
}
