/*
 * Builds an intent for the web pay screen and starts it from the pay centre activity. The intent
 * carries the pay URL, the pay way's name as the title, the portrait flag and the order.
 */
package com.norlatro.layout.request.pay;

import android.content.Intent;

import com.norlatro.layout.activity.PayCenter$TransPluginActivity;
import com.norlatro.layout.activity.WebPayActivity$TransPluginActivity;
import com.norlatro.layout.bean.pay.PayParamsResponse;

/**
 * Opens the pay way's web page (its payUrl) in the web pay screen; isPort keeps it upright.
 */
public class WebPayHelper {
    private final PayCenter$TransPluginActivity activity;
    private final PayParamsResponse payParams;
    private final String payName;
    private final boolean isPort;
    private final String order;

    public WebPayHelper(PayCenter$TransPluginActivity activity, PayParamsResponse payParams, String payName, boolean isPort, String order) {
        this.activity = activity;
        this.payParams = payParams;
        this.payName = payName;
        this.isPort = isPort;
        this.order = order;
    }

    /**
     * All extras come from the constructor's final fields, so one helper always opens the same
     * page; another order needs another helper.
     */
    public void pay() {
        Intent intent = new Intent(activity, WebPayActivity$TransPluginActivity.class);
        intent.putExtra(WebPayActivity$TransPluginActivity.KEY_URL, payParams.getPayUrl());
        intent.putExtra(WebPayActivity$TransPluginActivity.KEY_TITLE, payName);
        intent.putExtra(WebPayActivity$TransPluginActivity.KEY_PORT, isPort);
        intent.putExtra(WebPayActivity$TransPluginActivity.KEY_ORDER, order);
        activity.startActivity(intent);
    }
}
