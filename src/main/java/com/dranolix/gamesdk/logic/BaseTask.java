package com.dranolix.gamesdk.logic;

import android.content.Context;

/**
 * A unit of SDK work that runs against a context.
 */
public abstract class BaseTask {
    /**
     * Kept as given for subclasses to run their work against.
     */
    protected Context mContext;

    public BaseTask(Context context) {
        this.mContext = context;
    }
}
