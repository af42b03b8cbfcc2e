/*
 * Holds two VoucherInfo lists and a total. Since each call fills just one list, the other stays
 * null, and readers must pick the list by the call they made.
 */
package com.norlatro.layout.bean.response;

import com.norlatro.layout.bean.VoucherInfo;

import java.util.ArrayList;

/**
 * getUserVouchers answers vouDataList, getUnavailableVouchers answers list.
 */
public class VoucherListResponse {
    private ArrayList<VoucherInfo> vouDataList;
    /**
     * This list is null for a reply that filled vouDataList instead; check it before iterating.
     */
    private ArrayList<VoucherInfo> list;
    private int total;

    public ArrayList<VoucherInfo> getVouDataList() {
        return vouDataList;
    }

    public ArrayList<VoucherInfo> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
