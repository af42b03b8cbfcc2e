/*
 * Starts the QR web pay screen for one order. It passes the pay URL from payParams, the pay way's
 * name as the title, and the order through intent extras, and launches the screen from the pay
 * centre activity.
 */
package com.norlatro.layout.request.pay;

import android.content.Intent;

import com.norlatro.layout.activity.PayCenter$TransPluginActivity;
import com.norlatro.layout.activity.QRWebActivity$TransPluginActivity;
import com.norlatro.layout.bean.pay.PayParamsResponse;

/**
 * Opens the pay way's H5 / QR-code page (its payUrl) in the QR pay screen.
 */
public class H5PayHelper {
    private final PayCenter$TransPluginActivity activity;
    private final PayParamsResponse payParams;
    private final String order;
    private final String payName;

    public H5PayHelper(PayCenter$TransPluginActivity activity, PayParamsResponse payParams, String order, String payName) {
        this.activity = activity;
        this.payParams = payParams;
        this.order = order;
        this.payName = payName;
    }

    /**
     * payParams must be non-null when pay runs; a null pay URL is put into the intent as is.
     */
    public void pay() {
        Intent intent = new Intent(activity, QRWebActivity$TransPluginActivity.class);
        intent.putExtra(QRWebActivity$TransPluginActivity.KEY_URL, payParams.getPayUrl());
        intent.putExtra(QRWebActivity$TransPluginActivity.KEY_TITLE, payName);
        intent.putExtra(QRWebActivity$TransPluginActivity.KEY_ORDER, order);
        activity.startActivity(intent);
    }
}
