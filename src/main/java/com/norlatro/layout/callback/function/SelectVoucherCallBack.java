package com.norlatro.layout.callback.function;

import com.norlatro.layout.bean.PayVoucher;

/**
 * Voucher chosen in the pay centre, or null for none.
 */
public interface SelectVoucherCallBack {
    /**
     * Shares its method name with SelectDataCallBack, though it takes a PayVoucher.
     */
    void onSelectDataResult(PayVoucher voucher);
}
