/*
 * Forwards each pay request, with its activity, order info and result callback, unchanged to the
 * shared DKPSDK instance.
 */
package com.dranolix.bridgedeepmix;

import android.app.Activity;

import com.raldanor.juhe.bean.JHPayInfo;
import com.raldanor.juhe.callback.JHPayCallBack;
import com.raldanor.juhe.face.IPay;

/**
 * Adapts the IPay host interface onto DKPSDK.
 */
public class DKPPay implements IPay {
    @Override
    public void Pay(Activity activity, JHPayInfo payInfo, JHPayCallBack payCallBack) {
        DKPSDK.getInstance().pay(activity, payInfo, payCallBack);
    }
}
