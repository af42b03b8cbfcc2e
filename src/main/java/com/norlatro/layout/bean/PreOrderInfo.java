/*
 * Pre-order reply, Serializable so it can be passed between screens. Order, sign, amount, coin
 * balances and the two lists arrive read-only. Product, server, player and extra have setters, so
 * caller-side values can replace them. Serializing this object walks every field, so BiData,
 * MiniProgram, PayInfo and PayVoucher implement Serializable too. A field of a type that does not
 * would throw NotSerializableException when written.
 */
package com.norlatro.layout.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Pre-order reply opened in the pay centre.
 */
public class PreOrderInfo implements Serializable {
    private String order;
    private String orderSign;
    /**
     * A double, so a value such as 9.9 is not held exactly.
     */
    private double amount;
    private String pidName;
    private String pidVouBanned;
    private String productName;
    private String serverNum;
    private String serverName;
    private String playerId;
    private String playerName;
    private String extra;
    /**
     * Declared as ArrayList, which is Serializable, and null when the reply has no such key.
     */
    private ArrayList<PayInfo> payList;
    private ArrayList<PayVoucher> voucherList;
    private BiData biData;
    private MiniProgram miniProgram;

    public String getOrder() {
        return order;
    }

    public String getOrderSign() {
        return orderSign;
    }

    public double getAmount() {
        return amount;
    }

    public String getPidName() {
        return pidName;
    }

    public String getPidVouBanned() {
        return pidVouBanned;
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

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public ArrayList<PayInfo> getPayList() {
        return payList;
    }

    public ArrayList<PayVoucher> getVoucherList() {
        return voucherList;
    }

    public BiData getBiData() {
        return biData;
    }

    public MiniProgram getMiniProgram() {
        return miniProgram;
    }

    /**
     * Coin balances; state "0" = frozen.
     */
    public static class BiData implements Serializable {
        private double PTBNum;
        private String PTBState;
        private double ZSBNum;
        private String ZSBState;

        public double getPTBNum() {
            return PTBNum;
        }

        public String getPTBState() {
            return PTBState;
        }

        public double getZSBNum() {
            return ZSBNum;
        }

        public String getZSBState() {
            return ZSBState;
        }
    }

    /**
     * Two ids read from the reply, both null if absent.
     */
    public static class MiniProgram implements Serializable {
        private String appId;
        private String originId;

        public String getAppId() {
            return appId;
        }

        public String getOriginId() {
            return originId;
        }
    }
}
