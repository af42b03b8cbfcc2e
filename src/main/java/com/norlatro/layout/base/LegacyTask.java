package com.norlatro.layout.base;

import android.content.Context;

import com.norlatro.layout.callback.function.RequestCallBack;

/**
 * BaseTask for the JH v1 servers, whose replies carry state "1" on success.
 */
public class LegacyTask extends BaseTask {

    public LegacyTask(Context context, RequestCallBack callback) {
        super(context, callback);
    }

    @Override
    public String getExpectedState() {
        return "1";
    }
}
