/*
 * Routes app analytics events to at most one collector chosen from an asset file, so callers use a
 * single singleton API whichever collector is active. Calls must come in order: init picks the
 * collector and calls its onAppCreate, then initColloctor runs the collector's init and sets
 * iniCollectEnd. Every event method forwards only when both steps have happened, and otherwise
 * does nothing. onTimeCollectStart registers CollectTimerReceiver, which later calls the retention
 * methods back through getInstance.
 */
package com.norlatro.messagecollect;

import android.app.Activity;
import android.content.Context;

import com.norlatro.messagecollect.collect.CollectInterface;
import com.norlatro.messagecollect.collect.DouYinCollector;
import com.norlatro.messagecollect.collect.KuaiShouCollector;

import java.io.InputStream;
import java.util.Properties;

/**
 * 聚量统计代理接口类
 */
public class CollectManager {
    /**
     * Set only by initColloctor, so events sent between init and initColloctor are dropped rather
     * than queued.
     */
    private boolean iniCollectEnd = false;
    // 采集统计接口
    private CollectInterface collectInterface;

    /**
     * Created lazily on the first getInstance call; CollectTimerReceiver reaches the retention
     * methods through this same instance.
     */
    private static CollectManager mCollectManager;

    public static CollectManager getInstance() {
        if (mCollectManager == null) {
            mCollectManager = new CollectManager();
        }
        return mCollectManager;
    }

    private CollectManager() {
    }

    /**
     * Picks at most one collector from the "NorlaTroConfig.ini" asset. "isJuLiangCollect" takes
     * priority, and "isKWaiCollect" is read only when it is false. A missing file, a missing key
     * or an unreadable value counts as false. With neither flag set, no collector exists and every
     * later call here does nothing.
     */
    public void init(Context context) {
        // A second call keeps the first collector and does not repeat onAppCreate; when no
        // collector was chosen, a later call reads the asset again.
        if(collectInterface != null) return;
        boolean isJuLiangCollect = false;
        boolean isKWaiCollect = false;
        try {
            Properties prop = new Properties();//属性集合对象
            InputStream fis = context.getResources().getAssets().open("NorlaTroConfig.ini");
            prop.load(fis);//将属性文件流装载到Properties对象中
            Object result = prop.get("isJuLiangCollect");
            // A missing key gives the string "null", which parseBoolean reads as false; only
            // "true", in any letter case, gives true.
            String isJuLiangCollect_str = String.valueOf(result);
            isJuLiangCollect = Boolean.parseBoolean(isJuLiangCollect_str);
        }
        catch (Exception e){
            isJuLiangCollect = false;
        }
        if(isJuLiangCollect == false) {
            try {
                Properties prop = new Properties();//属性集合对象
                InputStream fis = context.getResources().getAssets().open("NorlaTroConfig.ini");
                prop.load(fis);//将属性文件流装载到Properties对象中
                Object result = prop.get("isKWaiCollect");
                String isKWaiCollect_str = String.valueOf(result);
                isKWaiCollect = Boolean.parseBoolean(isKWaiCollect_str);
            } catch (Exception e) {
                isKWaiCollect = false;
            }
        }
        if(isJuLiangCollect) {
            collectInterface = new DouYinCollector();
        } else if(isKWaiCollect) {
            collectInterface = new KuaiShouCollector();
        } else {
            // Leaving the collector null makes every guarded method below a no-op.
            collectInterface = null;
            return;
        }
        collectInterface.onAppCreate(context);
    }

    /**
     * 初始化SDK
     *
     * @param context            上下文,建议使用ApplicationContext
     * @param collectAppID
     */
    public void initColloctor(Context context, String collectAppID) {
        // Returns before setting iniCollectEnd when init chose no collector or was never called,
        // so every event method stays disabled.
        if(collectInterface==null) return;
        collectInterface.init(context, collectAppID);
        iniCollectEnd = true;
    }

    /**
     * 设置用户ID
     *
     * @param userID
     */
    public void setUserUniqueID(String userID) {
        if(collectInterface!=null && iniCollectEnd)
            collectInterface.setUserUniqueID(userID);
    }

    /**
     * 注册事件
     *
     * @param method  注册方式
     * @param is_success 是否注册成功
     */
    public void onEventRegister(String method, boolean is_success) {
        if(collectInterface!=null && iniCollectEnd)
            collectInterface.onEventRegister(method, is_success);
    }

    /**
     * 登录事件
     *
     * @param method  登录方式
     * @param is_success 是否登录成功
     */
    public void onEventLogin(String method, boolean is_success) {
        if(collectInterface!=null && iniCollectEnd)
            collectInterface.onEventLogin(method, is_success);
    }

    /**
     * 付费事件
     *
     * @param orderId    订单Id
     * @param productName       商品名
     * @param subject       科目名
     * @param paymentAmount    金额
     * @param currencyType   货币类型
     * @param is_success 是否支付成功
     * @param paymentType   支付方式
     */

    public void onEventPurchase(String orderId, String productName, String subject, int paymentAmount, String currencyType, boolean is_success, int paymentType) {
        if(collectInterface!=null && iniCollectEnd)
            collectInterface.onEventPurchase(orderId, productName, subject, paymentAmount, currencyType, is_success, paymentType);
    }

    /*
    * onResume生命周期中添加调用
    * Activity resume */
    public void onResume(Activity ctx) {
        if(collectInterface!=null && iniCollectEnd)
            collectInterface.onResume(ctx);
    }

    /*
    * onPause生命周期中添加调用
    * Activity pause */
    public void onPause(Activity ctx) {
        if(collectInterface!=null && iniCollectEnd)
            collectInterface.onPause(ctx);
    }

    /**
     * Registers on the application context so the receiver is not tied to an activity; from then
     * on it reports roughly every ten minutes.
     */
    public void onTimeCollectStart(Context context) {
        if(collectInterface!=null && iniCollectEnd)
            CollectTimerReceiver.registerReceiver(context.getApplicationContext());
    }

    /**
     * Guarded like the event methods, so before initColloctor this does not unregister a receiver
     * that is already registered.
     */
    public void onTimeCollectStop(Context context) {
        if(collectInterface!=null && iniCollectEnd)
            CollectTimerReceiver.unregisterReceiver(context.getApplicationContext());
    }

    public void onOrderSubmit(int money) {
        if(collectInterface!=null && iniCollectEnd)
            collectInterface.onOrderSubmit(money);
    }

    public void onAppActive() {
        if(collectInterface!=null && iniCollectEnd)
            collectInterface.onAppActive();
    }

    /**
     * Called by CollectTimerReceiver.report, which picks the single highest threshold reached
     * since first activation, from 24 hours up to 30 days.
     */
    public void on24hStay() {
        if(collectInterface!=null && iniCollectEnd)
            collectInterface.on24hStay();
    }

    /**
     * Called by report when the calendar day has changed and at most 24 hours have passed since
     * first activation; for example, activation at 23:50 and a reading at 00:10 the next day.
     */
    public void onNextDayStay() {
        if(collectInterface!=null && iniCollectEnd)
            collectInterface.onNextDayStay();
    }

    public void on2dayStay() {
        if(collectInterface!=null && iniCollectEnd)
            collectInterface.on2dayStay();
    }

    public void on3dayStay() {
        if(collectInterface!=null && iniCollectEnd)
            collectInterface.on3dayStay();
    }

    public void on4dayStay() {
        if(collectInterface!=null && iniCollectEnd)
            collectInterface.on4dayStay();
    }

    public void on5dayStay() {
        if(collectInterface!=null && iniCollectEnd)
            collectInterface.on5dayStay();
    }

    public void on6dayStay() {
        if(collectInterface!=null && iniCollectEnd)
            collectInterface.on6dayStay();
    }

    public void onWeekStay() {
        if(collectInterface!=null && iniCollectEnd)
            collectInterface.onWeekStay();
    }

    public void on14dayStay() {
        if(collectInterface!=null && iniCollectEnd)
            collectInterface.on14dayStay();
    }

    public void on30dayStay() {
        if(collectInterface!=null && iniCollectEnd)
            collectInterface.on30dayStay();
    }
}
