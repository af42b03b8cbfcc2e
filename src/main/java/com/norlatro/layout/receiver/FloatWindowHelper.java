/*
 * Tracks whether the logged-in user has server-confirmed real-name data and, once an input dialog
 * pre-filled with that name and ID number has been answered, repeats a hint dialog after a number
 * of minute ticks. start fetches user info, may show the first dialog, then registers the single
 * static receiver. From then on each ACTION_TIME_TICK runs onTimeTick, which re-syncs status from
 * SessionHolder and either re-checks verification or counts ticks. All state is static (status,
 * verifiedData, tickCount, maxOnlineRate), so the registered instance and the static entry points
 * share it. unregisterReceiver clears that state and drops the instance, so start can register
 * again.
 */
package com.norlatro.layout.receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.norlatro.layout.dialogmanager.DialogManager;
import com.norlatro.layout.request.UserInfoRequest;
import com.norlatro.layout.bean.OnlineRateInfo;
import com.norlatro.layout.bean.RealNameInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.storage.InterfacePreferences;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.main.MixSDK;

import java.util.Objects;

/**
 * 定时检查实名认证状态并弹出提示的广播接收器
 */
public class FloatWindowHelper extends BroadcastReceiver {

    /**
     * The registered receiver, non-null from registerReceiver until unregisterReceiver;
     * resetVerification and setVerifiedData act only while it is set.
     */
    private static FloatWindowHelper instance;

    /**
     * Status codes as used here: "1" after the server reports verified data with both name and ID,
     * "3" after the input dialog returns result 1, and "4" while the hint dialog is open; "0" and
     * "2" are handled alike and trigger a re-check.
     */
    private static String status = "0";
    private static RealNameInfo verifiedData;
    /**
     * Minute ticks counted in status "3". The count is reset only when the hint dialog returns
     * result 1, so after any other result the hint reappears on the next tick.
     */
    private static int tickCount = 0;
    /**
     * Tick threshold set by applyOnlineRate; with the default 5 the hint shows once tickCount
     * reaches 4, which is the fifth tick when counting starts from zero.
     */
    private static float maxOnlineRate = 5;

    public FloatWindowHelper() {
        super();
    }

    public static void start(final Context context) {
        // Reset runs first so a previous session's status and data do not carry over; it only
        // clears anything if a receiver is already registered.
        resetVerification();

        // No login, or an auth-center app id that is empty or "default", skips both the dialog and
        // registration.
        if (!MixSDK.isLogin() || TextUtils.isEmpty(InterfacePreferences.getInstance().getString("String_Auth_Center_Appid")) || "default".equals(InterfacePreferences.getInstance().getString("String_Auth_Center_Appid"))) {
            return;
        }
        new UserInfoRequest(context).fetchUserInfo(null, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                try {
                    if (1 == resultCode) {
                        // Status is taken from the server only on result 1; otherwise the current
                        // static status stays.
                        status = ((UserInfo) data).getIsIdVerified();

                        // 实名数据不完整时，强制标记为非实名用户
                        UserInfo userInfo = (UserInfo) data;
                        // A "1" without both a name and an ID is downgraded to "0" so the dialog
                        // is never filled with blank fields.
                        if ("1".equals(status) && (userInfo.getVerifiedData() == null
                                || TextUtils.isEmpty(userInfo.getVerifiedData().getRealName())
                                || TextUtils.isEmpty(userInfo.getVerifiedData().getIdentityCard()))) {
                            status = "0";
                            verifiedData = null;
                        }
                    }
                    if ("1".equals(status)) {
                        // Keeps the object returned by newInstance, which the tick logic reuses
                        // for later dialogs.
                        verifiedData = ((UserInfo) data).getVerifiedData().newInstance();
                        if (!hasValidVerifiedData()) {
                            return;
                        }

                        try {
                            DialogManager.getInstance().showInputDialog(context, new ActionCallBack() {
                                @Override
                                public void onActionResult(int resultCode, Object data) {
                                    if (1 == resultCode) {
                                        status = "3";
                                        applyOnlineRate(data);
                                    }
                                    // Registration happens after the dialog answers, whatever the
                                    // result, using the application context, which is also the
                                    // context unregisterReceiver unregisters from.
                                    registerReceiver(context.getApplicationContext());
                                }
                            }, verifiedData.getRealName(), verifiedData.getIdentityCard());
                        }catch (Throwable e){
                            // If the dialog cannot be shown, the receiver is still registered so
                            // the tick checks run.
                            registerReceiver(context.getApplicationContext());
                        }
                        return;
                    }
                    // Users not in status "1" skip the dialog and go straight to registration.
                    registerReceiver(context.getApplicationContext());
                }catch (Exception e){
                    // Any failure in this callback, such as a failed cast of the result, resets
                    // state, and registration may then be skipped.
                    resetVerification();
                }

            }
        });
    }

    /**
     * Runs on each tick while status is "0", "1" or "2". In "1" it shows the input dialog straight
     * away from the cached data, so until that dialog returns 1 it is offered again on every tick.
     * Otherwise it re-fetches user info and applies the same downgrade rule as start, without
     * registering anything.
     */
    private void checkVerification(final Context context){
        if ("1".equals(status)) {
            if (!hasValidVerifiedData()) {
                return;
            }

            DialogManager.getInstance().showInputDialog(context, new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object data) {
                    if (1 == resultCode) {
                        status = "3";

                        applyOnlineRate(data);
                    }
                }
            }, verifiedData.getRealName(), verifiedData.getIdentityCard());
        } else {
            new UserInfoRequest(context).fetchUserInfo(null, new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object data) {
                    if (1 == resultCode) {
                        UserInfo info = (UserInfo) data;
                        status = info.getIsIdVerified();

                        // 实名数据不完整时，强制标记为非实名用户
                        if ("1".equals(status) && (info.getVerifiedData() == null || TextUtils.isEmpty(info.getVerifiedData().getRealName()) || TextUtils.isEmpty(info.getVerifiedData().getIdentityCard()))) {
                            status = "0";
                            verifiedData = null;
                        }
                    }
                    if ("1".equals(status)) {
                        verifiedData = ((UserInfo) data).getVerifiedData().newInstance();
                        if (!hasValidVerifiedData()) {
                            return;
                        }
                        DialogManager.getInstance().showInputDialog(context, new ActionCallBack() {
                            @Override
                            public void onActionResult(int resultCode, Object data) {
                                if (1 == resultCode) {
                                    status = "3";

                                    applyOnlineRate(data);
                                }
                            }
                        }, verifiedData.getRealName(), verifiedData.getIdentityCard());
                    }
                }
            });
        }
    }

    /**
     * Sets maxOnlineRate from an OnlineRateInfo result. For example, "10" gives 10, while "abc"
     * (parsing fails and 0 remains), "0" or "-2" gives 5, as does a null or other-typed result.
     */
    private static void applyOnlineRate(Object data) {
        if (data != null && data instanceof OnlineRateInfo && !TextUtils.isEmpty(((OnlineRateInfo) data).getOnlineRate())) {
            float onlineRate = 0;
            try {
                onlineRate = Float.parseFloat(((OnlineRateInfo) data).getOnlineRate());
            } catch (Exception e ) {
            }
            onlineRate = onlineRate > 0 ? onlineRate : 5;
            maxOnlineRate = onlineRate;
        } else {
            maxOnlineRate = 5;
        }
    }

    private void onTimeTick() {
        if (!MixSDK.isLogin()) {
            return;
        }
        // A verified session user with complete data moves status "0" or "2" to "1" and takes data
        // from newInstance; incomplete data forces "0".
        if ("1".equals(SessionHolder.getUserInfo().getIsIdVerified())) {
            if (SessionHolder.getUserInfo().getVerifiedData() != null && !TextUtils.isEmpty(SessionHolder.getUserInfo().getVerifiedData().getRealName()) && !TextUtils.isEmpty(SessionHolder.getUserInfo().getVerifiedData().getIdentityCard())) {
                if ("0".equals(status) || "2".equals(status)) {
                    status = "1";
                    verifiedData = SessionHolder.getUserInfo().getVerifiedData().newInstance();
                }
            } else {
                status = "0";
                verifiedData = null;
            }

        }

        // Statuses "0", "1" and "2" re-check verification instead of counting this tick.
        if ("0".equals(status) || "1".equals(status) || "2".equals(status)) {
            checkVerification(MixSDK.getContext());
            return;
        }

        if ("3".equals(status) && verifiedData != null) {
            // With maxOnlineRate 5 the count runs 0 to 4 and the hint fires at 4; any rate of 1 or
            // less fires on every tick, since 0 >= 0.
            if (tickCount >= maxOnlineRate - 1) {
                // Setting "4" before showing the hint keeps later ticks from opening a second one,
                // because "4" matches none of the branches above.
                status = "4";
                try {
                    if (!hasValidVerifiedData()) {
                        // Without a name and an ID the status returns to "3", so the next tick
                        // tries again.
                        status = "3";
                        return;
                    }

                    DialogManager.getInstance().showInputDialogWithHint(MixSDK.getContext(), new ActionCallBack() {
                        @Override
                        public void onActionResult(int resultCode, Object data) {
                            if (1 == resultCode) {
                                tickCount = 0;
                            }
                            // Any result resumes counting; only result 1 restarts the count from
                            // zero.
                            status = "3";
                        }
                    }, verifiedData.getRealName(), verifiedData.getIdentityCard());
                }catch (Throwable e){
                    //显示弹框异常,恢复状态
                    status = "3";
                }
            } else {
                tickCount++;
            }
        }
    }

    private static boolean hasValidVerifiedData() {
        return verifiedData != null && !TextUtils.isEmpty(verifiedData.getRealName())
                && !TextUtils.isEmpty(verifiedData.getIdentityCard());
    }

    /**
     * Clears status and data only when a receiver is registered, status is not "0" and data is
     * present; tickCount and maxOnlineRate are left unchanged.
     */
    public static void resetVerification() {
        if (instance != null && !"0".equals(status) && verifiedData != null) {
            status = "0";
            verifiedData = null;
        }
    }

    public static boolean hasRegisterReceiver() {
        return instance != null;
    }

    public static void registerReceiver(Context context) {
        // A second call while registered does nothing, so start can reach this from several
        // callbacks. Three time actions are registered, but onReceive acts only on ticks.
        if (instance == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            instance = new FloatWindowHelper();
            context.registerReceiver(instance, filter);
        }
    }

    public static void setVerifiedData(RealNameInfo verifiedData) {
        // Replaces the cached data only under the same conditions as resetVerification, so it has
        // no effect before registration or in status "0".
        if (instance != null && !"0".equals(status) && FloatWindowHelper.verifiedData != null) {
            FloatWindowHelper.verifiedData = verifiedData;
        }
    }

    public static void unregisterReceiver(Context context) {
        // Reset first: resetVerification acts only while instance is still set.
        FloatWindowHelper.resetVerification();
        if (instance != null && context != null) {
            context.getApplicationContext().unregisterReceiver(instance);
            instance = null;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (Objects.requireNonNull(intent.getAction())) {
            case Intent.ACTION_TIME_TICK:
                // An exception from a tick resets verification instead of leaving the broadcast;
                // the timezone and time-changed actions are accepted and ignored.
                try {
                    FloatWindowHelper.this.onTimeTick();
                }catch (Exception e){
                    resetVerification();
                }
                break;
            case Intent.ACTION_TIMEZONE_CHANGED:
                break;
            case Intent.ACTION_TIME_CHANGED:
                break;
        }
    }
}
