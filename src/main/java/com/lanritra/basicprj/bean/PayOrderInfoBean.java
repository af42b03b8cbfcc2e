/*
 * Holds the parameters of one payment order as mutable fields with getters and setters. A copy can
 * be made in two ways: the copy constructor reads every value through the getters, while clone()
 * copies the fields directly. The two differ only for productSum, because its getter reports any
 * value of zero or below as 1. The copy constructor therefore normalizes the count, while clone
 * keeps the raw value. Being Serializable, the fields as declared form the serialized shape of an
 * order.
 */
package com.lanritra.basicprj.bean;

import java.io.Serializable;

/**
 * 创建订单参数
 */
public class PayOrderInfoBean implements Serializable,Cloneable {
    private String userName;//用户名
    private String order;//游戏订单号
    private String serverNum;//区服id
    private String playerName;//玩家角色名
    private String playerCode;//玩家角色id
    private String playerLevel;//玩家等级
    private String playerLevelName;//玩家等级名称
    private float amount;//支付金额
    private String extra;//附加字段
    private String serverName;//区服名称
    /**
     * Starts at 1; the setter accepts any int, but getProductSum reports 1 for any stored value of
     * zero or below.
     */
    private int productSum = 1;//购买商品的数量
    private String productId; // 商品ID
    private String productName; // 商品名称
    private String productDesc;//商品描述
    /**
     * Left at 0 when never set; nothing here checks or applies it.
     */
    private int exchangeRate;//兑换比率
    private String currencyName;//货币（道具）名称

    public PayOrderInfoBean() {
    }

    /**
     * Copies each field from the source, so a null source field stays null in the copy; a null
     * argument throws NullPointerException.
     */
    public PayOrderInfoBean(PayOrderInfoBean mPayOrderInfo) {
        this.userName = mPayOrderInfo.getUserName();
        this.order = mPayOrderInfo.getOrder();
        this.serverNum = mPayOrderInfo.getServerNum();
        this.playerName = mPayOrderInfo.getPlayerName();
        this.playerCode = mPayOrderInfo.getPlayerCode();
        this.playerLevel = mPayOrderInfo.getPlayerLevel();
        this.playerLevelName = mPayOrderInfo.getPlayerLevelName();
        // Float.valueOf boxes the value and the assignment unboxes it again, so the copy holds
        // exactly the source's float.
        this.amount = Float.valueOf(mPayOrderInfo.getAmount());
        this.extra = mPayOrderInfo.getExtra();
        this.serverName = mPayOrderInfo.getServerName();
        // Read through getProductSum, so a source holding 0 or a negative count yields 1 in the
        // copy; for example, a source productSum of -3 gives a copy productSum of 1.
        this.productSum = Integer.valueOf(mPayOrderInfo.getProductSum());
        this.productId = mPayOrderInfo.getProductId();
        this.productName = mPayOrderInfo.getProductName();
        this.productDesc = mPayOrderInfo.getProductDesc();
        // Boxed and unboxed like amount, so the int value is copied unchanged, including the
        // default 0.
        this.exchangeRate = Integer.valueOf(mPayOrderInfo.getExchangeRate());
        this.currencyName = mPayOrderInfo.getCurrencyName();
    }

    public String getPlayerCode() {
        return playerCode;
    }

    public void setPlayerCode(String playerCode) {
        this.playerCode = playerCode;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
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

    /**
     * Normalizes non-positive counts on read: a stored 0 or -2 is reported as 1, while 5 is
     * returned as is. toString and clone still see the raw field.
     */
    public int getProductSum() {
        if (productSum <= 0) {
            return 1;
        }
        return productSum;
    }

    public void setProductSum(int productSum) {
        // No range check here; a non-positive count is kept as given and only masked by the
        // getter.
        this.productSum = productSum;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    /**
     * Object.clone makes a field-by-field copy, allowed because the class implements Cloneable.
     * The String references are shared with the original, and productSum is copied raw, unlike in
     * the copy constructor.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public String getPlayerLevelName() {
        return playerLevelName;
    }

    public void setPlayerLevelName(String playerLevelName) {
        this.playerLevelName = playerLevelName;
    }

    @Override
    public String toString() {
        // Prints the raw productSum field rather than the getter's value, so a stored 0 shows as
        // productSum=0.
        return "PayOrderInfoBean{" +
                "userName='" + userName + '\'' +
                ", order='" + order + '\'' +
                ", serverNum='" + serverNum + '\'' +
                ", serverName='" + serverName + '\'' +
                ", playerName='" + playerName + '\'' +
                ", playerCode='" + playerCode + '\'' +
                ", playerLevel='" + playerLevel + '\'' +
                ", playerLevelName='" + playerLevelName + '\'' +
                ", amount=" + amount +
                ", extra='" + extra + '\'' +
                ", productSum=" + productSum +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", exchangeRate=" + exchangeRate +
                ", currencyName='" + currencyName + '\'' +
                '}';
    }
}
