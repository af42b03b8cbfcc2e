/*
 * Turns system clock broadcasts into retention events for CollectManager. registerReceiver adds
 * one static receiver for minute ticks, time-zone changes and time changes, and only the ticks do
 * work. Every tenth tick, report reads the current time from MixSDK through reflection. The first
 * usable reading is stored as the activation time, and each later pass sends retention events
 * based on the time elapsed since then. The receiver, its context and the tick counter are static,
 * so they are shared by every call, and the receiver unregisters itself once 60 days have passed.
 */
package com.norlatro.messagecollect;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class CollectTimerReceiver extends BroadcastReceiver {
    /**
     * Non-null only while registered; this stops a second registration and makes unregistering
     * with no receiver a no-op.
     */
    private static CollectTimerReceiver mSystemTimerReceiver;
    /**
     * The context from the latest registerReceiver call; report uses it for preferences and to
     * unregister itself.
     */
    private static Context mContext;
    private static float mIntervalTime = 10.0f;
    /**
     * Starts equal to the interval, so the first tick already reports: 10 becomes 11, which is not
     * below 10.
     */
    private static int mElapsedTime = 10;

    public static boolean hasRegisterReceiver() {
        return mSystemTimerReceiver != null;
    }

    /**
     * 注册接收者
     */
    public static void registerReceiver(Context aContext)
    {
        // Updated even when a receiver already exists, so report uses the most recent caller's
        // context.
        mContext = aContext;
        if (mSystemTimerReceiver == null) {
            IntentFilter intent_filter = new IntentFilter();
            //添加接收事件类型
            intent_filter.addAction(Intent.ACTION_TIME_TICK);
            //时区变化
            intent_filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            //时间设定
            intent_filter.addAction(Intent.ACTION_TIME_CHANGED);
            mSystemTimerReceiver = new CollectTimerReceiver();
            aContext.registerReceiver(mSystemTimerReceiver, intent_filter);
        }
    }

    public static void unregisterReceiver(Context pContext) {
        if (mSystemTimerReceiver != null && pContext != null)
        {
            // Goes through the application context, the same one CollectManager.onTimeCollectStart
            // registers with.
            pContext.getApplicationContext().unregisterReceiver(mSystemTimerReceiver);
            mSystemTimerReceiver = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null || intent.getAction() == null)
        {
            return;
        }
        String action = Objects.requireNonNull(intent.getAction());
        switch (action)
        {
            case Intent.ACTION_TIME_TICK://收到系统更新了时间的事件，1分钟会产生1次。
            {
                try
                {
                    // A failure inside report is caught, so neither the reflection call nor a
                    // preferences error propagates out of onReceive.
                    report();
                    return;
                }
                catch (Exception e)
                {
                }
            }
            // Clock and time-zone changes trigger no work; the next tick simply reads the new
            // time.
            case Intent.ACTION_TIMEZONE_CHANGED://时区改变
                break;
            case Intent.ACTION_TIME_CHANGED://时间设定
                break;
        }
    }

    private void report() {
        mElapsedTime ++;
        // After a reset the counter must climb from 0 back to 10, so with one tick a minute the
        // work runs once every ten minutes.
        if(mElapsedTime < mIntervalTime) return;
        mElapsedTime = 0;
        //首次运行时记录激活时间
        long appActiveTime = CollectSharedPreferences.getInstance(mContext).loadLongKey(CollectSharedPreferences.APP_ACTIVE_FIRST_TIME, 0);
        long cur_time = getTime();
        if(appActiveTime == 0) {
            // A reading of 0 or less means getTime failed, so nothing is stored and the next pass
            // tries again.
            if(cur_time <= 0) return;
            CollectSharedPreferences.getInstance(mContext).saveLongKey(CollectSharedPreferences.APP_ACTIVE_FIRST_TIME, cur_time);
            return;
        }
        // When the clock reads at or before the stored activation time, the pass is skipped
        // instead of computing a zero or negative span.
        if(cur_time <= appActiveTime) {
            return;
        }
        long elapsedTime = cur_time - appActiveTime;
        // 60*24*60*60 is 5,184,000 in int, and multiplying by 1000L moves it into long, giving
        // 5,184,000,000 ms with no overflow.
        if (elapsedTime >= 60 * 24 * 60 * 60 * 1000L) {
            unregisterReceiver(mContext);
            return;
        }
        //判断天数是否发生变化
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(appActiveTime));
        // Compares day of month rather than date spans, so crossing midnight counts even when only
        // minutes have passed, including month ends such as day 31 to day 1.
        int dayN = calendar.get(Calendar.DAY_OF_MONTH);
        Calendar calendar_a = Calendar.getInstance();
        calendar_a.setTime(new Date(cur_time));
        int dayN_a = calendar_a.get(Calendar.DAY_OF_MONTH);
        if(dayN_a != dayN && elapsedTime <= 24 * 60 * 60 * 1000L && elapsedTime > 0) CollectManager.getInstance().onNextDayStay();
        // The chain sends only the highest threshold reached: for example, 8 days elapsed sends
        // onWeekStay alone. The same event is sent again on every pass while the span stays in
        // that range.
        if (elapsedTime >= 30 * 24 * 60 * 60 * 1000L) {
            CollectManager.getInstance().on30dayStay();
        } else if (elapsedTime >= 14 * 24 * 60 * 60 * 1000L) {
            CollectManager.getInstance().on14dayStay();
        } else if (elapsedTime >= 7 * 24 * 60 * 60 * 1000L) {
            CollectManager.getInstance().onWeekStay();
        } else if (elapsedTime >= 6 * 24 * 60 * 60 * 1000L) {
            CollectManager.getInstance().on6dayStay();
        } else if (elapsedTime >= 5 * 24 * 60 * 60 * 1000L) {
            CollectManager.getInstance().on5dayStay();
        } else if (elapsedTime >= 4 * 24 * 60 * 60 * 1000L) {
            CollectManager.getInstance().on4dayStay();
        } else if (elapsedTime >= 3 * 24 * 60 * 60 * 1000L) {
            CollectManager.getInstance().on3dayStay();
        } else if (elapsedTime >= 2 * 24 * 60 * 60 * 1000L) {
            CollectManager.getInstance().on2dayStay();
        } else if (elapsedTime >= 24 * 60 * 60 * 1000L) {
            CollectManager.getInstance().on24hStay();
        }
    }

    /**
     * Asks com.norlatro.layout.main.MixSDK for the time through reflection, using a fresh instance
     * each time. Any failure is logged and returns 0, which report treats as no usable time.
     */
    private long getTime() {
        long cur_time = 0;
        try {
            Class mixSDKClass = Class.forName("com.norlatro.layout.main.MixSDK");
            Object ylmixsdk = mixSDKClass.newInstance();
            Method getNewTimeMethod = mixSDKClass.getDeclaredMethod("getNewTime");
            cur_time = (long) getNewTimeMethod.invoke(ylmixsdk);
        } catch (Exception e) {
            Log.e("CollectTimerReceiver","com.norlatro.layout.main.MixSDK.getNewTime method call exception");
        }
        return cur_time;
    }
}
