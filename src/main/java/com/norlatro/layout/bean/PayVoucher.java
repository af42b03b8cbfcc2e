/*
 * Serializable voucher for the current order. Its snake_case field names mirror the reply's keys,
 * and every value, including type_amount, is kept as a string that must be parsed before any
 * arithmetic. isSelect is the only field set locally.
 */
package com.norlatro.layout.bean;

import java.io.Serializable;

/**
 * A voucher usable on the current order (same JSON as VoucherInfo).
 */
public class PayVoucher implements Serializable {
    private String type_id;
    private String type_name;
    private String type_amount;
    private String voucher_key;
    private String voucher_use_status;
    private String isSelect;

    public String getType_id() {
        return type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public String getType_amount() {
        return type_amount;
    }

    public String getVoucher_key() {
        return voucher_key;
    }

    public String getVoucher_use_status() {
        return voucher_use_status;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }
}
