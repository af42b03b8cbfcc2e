/*
 * Holds an order as mutable private fields set one at a time, each stored exactly as given with no
 * validation. Strings never set stay null, and amount stays 0.0.
 */
package com.raldanor.juhe.bean;

/**
 * An order handed to the pay plug-in ({@code IPay.Pay}).
 */
public class JHPayInfo {

    private String username;
    private String userId;
    private String gameName;
    /**
     * A double, so a value such as 0.1 is held as the nearest binary fraction; this class does no
     * rounding to a currency unit.
     */
    private double amount;
    private String orderId;
    /**
     * Kept as a String, so its format is whatever the caller chose; nothing here parses it.
     */
    private String orderTime;
    private String productName;
    private String productDesc;
    /**
     * The role fields here are separate strings and are not linked to a JHRoleInfo object.
     */
    private String roleId;
    private String roleName;
    private String gameServerId;
    private String gameServerName;
    /**
     * Stored and returned unparsed.
     */
    private String extra;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
