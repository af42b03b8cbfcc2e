package com.norlatro.layout.bean;

/**
 * A voucher of the player (same JSON items as PayVoucher).
 */
public class VoucherInfo {
    private int voucherStatus;
    private String type_name;
    private String type_amount;

    public int getVoucherStatus() {
        return voucherStatus;
    }

    /**
     * This is the only field that can change after parsing. type_name and type_amount have no
     * setters, and the amount is kept as text.
     */
    public void setVoucherStatus(int voucherStatus) {
        this.voucherStatus = voucherStatus;
    }

    public String getType_name() {
        return type_name;
    }

    public String getType_amount() {
        return type_amount;
    }
}
