/*
 * A list of PayVoucher with a total kept in its own field, so total need not match the list's
 * size.
 */
package com.norlatro.layout.bean.response;

import com.norlatro.layout.bean.PayVoucher;

import java.util.ArrayList;

public class PayVoucherListResponse {
    private ArrayList<PayVoucher> list;
    private int total;

    public ArrayList<PayVoucher> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
