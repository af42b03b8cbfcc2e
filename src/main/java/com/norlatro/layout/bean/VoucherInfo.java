package com.norlatro.layout.bean;

/**
 * A voucher of the player (same JSON items as PayVoucher).
 */
public class VoucherInfo {
    private int voucherStatus;

    public int getVoucherStatus() {
        return voucherStatus;
    }

    public void setVoucherStatus(int voucherStatus) {
        this.voucherStatus = voucherStatus;
    }
}
