/*
 * Pairs the player's own coin count, kept as a String, with a list of ExclusiveCoinInfo entries;
 * both are read-only.
 */
package com.norlatro.layout.bean.response;

import com.norlatro.layout.bean.ExclusiveCoinInfo;

import java.util.ArrayList;

public class ExclusiveCoinResponse {
    private String selfCoinNum;
    private ArrayList<ExclusiveCoinInfo> otherCoinNumList;

    public String getSelfCoinNum() {
        return selfCoinNum;
    }

    public ArrayList<ExclusiveCoinInfo> getOtherCoinNumList() {
        return otherCoinNumList;
    }
}
