/*
 * Stand-in for the Douyin ad-attribution SDK, which can't be had here: it takes the events CollectManager
 * reports and only logs them.
 */
package com.norlatro.messagecollect.collect;

import android.app.Activity;
import android.content.Context;

import com.raldanor.log.Logger;

public class DouYinCollector implements CollectInterface {
    @Override
    public void onAppCreate(Context context) {
        Logger.i("Douyin onAppCreate");
    }

    @Override
    public void init(Context context, String appId) {
        Logger.i("Douyin init");
    }

    @Override
    public void setUserUniqueID(String userId) {
        Logger.i("Douyin setUserUniqueID");
    }

    @Override
    public void onEventRegister(String method, boolean isSuccess) {
        Logger.i("Douyin onEventRegister");
    }

    @Override
    public void onEventLogin(String method, boolean isSuccess) {
        Logger.i("Douyin onEventLogin");
    }

    @Override
    public void onEventPurchase(String orderId, String productName, String subject, int paymentAmount, String currencyType, boolean isSuccess, int paymentType) {
        Logger.i("Douyin onEventPurchase");
    }

    @Override
    public void onResume(Activity activity) {
        Logger.i("Douyin onResume");
    }

    @Override
    public void onPause(Activity activity) {
        Logger.i("Douyin onPause");
    }

    @Override
    public void onOrderSubmit(int money) {
        Logger.i("Douyin onOrderSubmit");
    }

    @Override
    public void onAppActive() {
        Logger.i("Douyin onAppActive");
    }

    @Override
    public void on24hStay() {
        Logger.i("Douyin on24hStay");
    }

    @Override
    public void onNextDayStay() {
        Logger.i("Douyin onNextDayStay");
    }

    @Override
    public void on2dayStay() {
        Logger.i("Douyin on2dayStay");
    }

    @Override
    public void on3dayStay() {
        Logger.i("Douyin on3dayStay");
    }

    @Override
    public void on4dayStay() {
        Logger.i("Douyin on4dayStay");
    }

    @Override
    public void on5dayStay() {
        Logger.i("Douyin on5dayStay");
    }

    @Override
    public void on6dayStay() {
        Logger.i("Douyin on6dayStay");
    }

    @Override
    public void onWeekStay() {
        Logger.i("Douyin onWeekStay");
    }

    @Override
    public void on14dayStay() {
        Logger.i("Douyin on14dayStay");
    }

    @Override
    public void on30dayStay() {
        Logger.i("Douyin on30dayStay");
    }
}
