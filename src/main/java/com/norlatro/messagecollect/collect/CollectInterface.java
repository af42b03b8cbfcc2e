/*
 * Declares the calls each attribution service gets. They cover setup (app creation, init with an
 * app id, the user id), register, login and purchase results with a success flag, and activity
 * resume and pause. They also cover an order amount, app activation, and one method per retention
 * milestone from 24 hours to 30 days.
 */
package com.norlatro.messagecollect.collect;

import android.app.Activity;
import android.content.Context;

/**
 * One ad-attribution service that CollectManager reports the app's events to.
 */
public interface CollectInterface {
    void onAppCreate(Context context);

    void init(Context context, String appId);

    void setUserUniqueID(String userId);

    void onEventRegister(String method, boolean isSuccess);

    void onEventLogin(String method, boolean isSuccess);

    /**
     * The payment amount is an int, so a fractional amount cannot be passed as it is.
     */
    void onEventPurchase(String orderId, String productName, String subject, int paymentAmount, String currencyType, boolean isSuccess, int paymentType);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onOrderSubmit(int money);

    void onAppActive();

    void on24hStay();

    void onNextDayStay();

    void on2dayStay();

    void on3dayStay();

    void on4dayStay();

    void on5dayStay();

    void on6dayStay();

    void onWeekStay();

    void on14dayStay();

    void on30dayStay();
}
