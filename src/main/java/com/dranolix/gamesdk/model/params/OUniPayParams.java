/*
 * Carries one pay request as a mutable bean. The game fills it through the setters, and
 * CheckUtil.checkPayParamsVaild reads it back. That check requires a non-empty username, order id,
 * role id and name, server id and name and product name, and an amount above 0.
 */
package com.dranolix.gamesdk.model.params;

/**
 * 支付参数
 */
public class OUniPayParams {
    private String username;
    private String userid;
    private String gamename;
    /**
     * Stored exactly as given, with no rounding or range check. A value of 0 or a negative amount
     * passes here and is rejected later by CheckUtil with its own message.
     */
    private double amount;
    private String orderid;
    private String orderTime;
    private String productname;
    private String productDesc;
    private String rolename;
    /**
     * CheckUtil rejects the request when either this or rolename is empty.
     */
    private String rolenid;
    /**
     * Must be non-empty together with gameServerName for CheckUtil to accept the request.
     */
    private String gameServerId;
    private String gameServerName;
    /**
     * CheckUtil does not look at this field, so it may stay null.
     */
    private String extra;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserid() {
        return userid;
    }

    public String getGamename() {
        return gamename;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolenid() {
        return rolenid;
    }

    public void setRolenid(String rolenid) {
        this.rolenid = rolenid;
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
