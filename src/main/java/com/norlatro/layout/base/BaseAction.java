package com.norlatro.layout.base;

import android.content.Context;

/**
 * Base of the request actions: holds the context their tasks run with.
 */
public class BaseAction {

    /**
     * Not final, so subclasses can read it and reassign it.
     */
    protected Context mContext;

    public BaseAction(Context context) {
        this.mContext = context;
    }
}
