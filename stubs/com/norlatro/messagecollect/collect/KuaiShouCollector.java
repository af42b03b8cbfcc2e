/*
 * Stand-in for the Kuaishou ad-attribution SDK, which can't be had here: it takes the events CollectManager
 * reports and only logs them.
 */
package com.norlatro.messagecollect.collect;

import android.app.Activity;
import android.content.Context;

import com.raldanor.log.Logger;

public class KuaiShouCollector implements CollectInterface {
    @Override
    public void onAppCreate(Context context) {
        Logger.i("Kuaishou onAppCreate");
    }

    @Override
    public void init(Context context, String appId) {
        Logger.i("Kuaishou init");
    }

    @Override
    public void setUserUniqueID(String userId) {
        Logger.i("Kuaishou setUserUniqueID");
    }

    @Override
    public void onEventRegister(String method, boolean isSuccess) {
        Logger.i("Kuaishou onEventRegister");
    }

    @Override
    public void onEventLogin(String method, boolean isSuccess) {
        Logger.i("Kuaishou onEventLogin");
    }

    @Override
    public void onEventPurchase(String orderId, String productName, String subject, int paymentAmount, String currencyType, boolean isSuccess, int paymentType) {
        Logger.i("Kuaishou onEventPurchase");
    }

    @Override
    public void onResume(Activity activity) {
        Logger.i("Kuaishou onResume");
    }

    @Override
    public void onPause(Activity activity) {
        Logger.i("Kuaishou onPause");
    }

    @Override
    public void onOrderSubmit(int money) {
        Logger.i("Kuaishou onOrderSubmit");
    }

    @Override
    public void onAppActive() {
        Logger.i("Kuaishou onAppActive");
    }

    @Override
    public void on24hStay() {
        Logger.i("Kuaishou on24hStay");
    }

    @Override
    public void onNextDayStay() {
        Logger.i("Kuaishou onNextDayStay");
    }

    @Override
    public void on2dayStay() {
        Logger.i("Kuaishou on2dayStay");
    }

    @Override
    public void on3dayStay() {
        Logger.i("Kuaishou on3dayStay");
    }

    @Override
    public void on4dayStay() {
        Logger.i("Kuaishou on4dayStay");
    }

    @Override
    public void on5dayStay() {
        Logger.i("Kuaishou on5dayStay");
    }

    @Override
    public void on6dayStay() {
        Logger.i("Kuaishou on6dayStay");
    }

    @Override
    public void onWeekStay() {
        Logger.i("Kuaishou onWeekStay");
    }

    @Override
    public void on14dayStay() {
        Logger.i("Kuaishou on14dayStay");
    }

    @Override
    public void on30dayStay() {
        Logger.i("Kuaishou on30dayStay");
    }
}
