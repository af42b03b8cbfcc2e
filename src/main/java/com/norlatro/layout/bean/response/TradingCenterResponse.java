/*
 * A list of RechargesInfo records plus a total kept apart from it, so total may differ from the
 * list's size.
 */
package com.norlatro.layout.bean.response;

import com.norlatro.layout.bean.RechargesInfo;

import java.util.ArrayList;

public class TradingCenterResponse {
    private ArrayList<RechargesInfo> list;
    private int total;

    public ArrayList<RechargesInfo> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
