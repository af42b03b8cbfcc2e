/*
 * A single method starts a payment, and its outcome reaches the given JHPayCallBack as success,
 * cancel, failure or checking.
 */
package com.raldanor.juhe.face;

import android.app.Activity;

import com.raldanor.juhe.bean.JHPayInfo;
import com.raldanor.juhe.callback.JHPayCallBack;

/**
 * Channel plug-in: payment (plug-in type 3).
 */
public interface IPay {

    void Pay(Activity activity, JHPayInfo payInfo, JHPayCallBack payCallBack);
}
