package com.norlatro.layout.bean;

/**
 * Exclusive coins held for one game.
 */
public class ExclusiveCoinInfo {
    private String pidName;
    /**
     * The count is the server's string, so parse it before adding or comparing.
     */
    private String coinNum;

    public String getPidName() {
        return pidName;
    }

    public String getCoinNum() {
        return coinNum;
    }
}
