package com.norlatro.layout.base;

import android.content.Context;

import com.norlatro.layout.callback.function.RequestCallBack;

/**
 * BaseTask for the JH v2 servers (MixSDK.isV2JHState), whose replies carry state "0" on success,
 * like the platform's.
 */
public class V2Task extends BaseTask {

    public V2Task(Context context, RequestCallBack callback) {
        super(context, callback);
    }

    @Override
    public String getExpectedState() {
        return "0";
    }
}
