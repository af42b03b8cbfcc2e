/*
 * Holds an Android Context for subclasses and throws IllegalArgumentException at construction when
 * the given context equals its own application context.
 */
package com.lanritra.basicprj.base;

import android.content.Context;

public class BaseControl {

    public Context context;

    public BaseControl(Context mContext) {
        if (mContext.getClass().equals("Application")
                || mContext.equals(mContext.getApplicationContext())) {
            throw new IllegalArgumentException(
                    "BaseControl of Context can't be ApplicationContext!!!");
        }
        this.context = mContext;
    }

}
