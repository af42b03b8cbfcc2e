/*
 * Removes every floating view when the system closes its dialogs for a home-key or recent-apps
 * press, and unregisters itself once the app is no longer running or the SDK is not initialized.
 * getInstance lazily creates one shared receiver without registering it; peekInstance returns it,
 * or null, without creating it.
 */
package com.norlatro.layout.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norlatro.layout.dialogmanager.FloatViewManager;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.util.KeyboardUtils;

public class HomeKeyReceiver extends BroadcastReceiver {

    private static HomeKeyReceiver instance;
    String reasonKey = "reason";
    String homeKeyReason = "homekey";
    String recentAppsReason = "recentapps";

    private HomeKeyReceiver() {
        super();
    }

    public static HomeKeyReceiver getInstance() {
        if (instance == null) {
            instance = new HomeKeyReceiver();
        }
        return instance;
    }

    public static HomeKeyReceiver peekInstance() {
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ((instance != null && !KeyboardUtils.isAppRunning(context, context.getPackageName())) || !MixSDK.isInited()) {
            // 不满足运行条件时注销广播并释放实例
            Context ctx = context.getApplicationContext();
            ctx.unregisterReceiver(instance);
            // Clearing the instance after unregistering lets getInstance later build a fresh
            // receiver.
            instance = null;
            return;
        }
        String action = intent.getAction();
        if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(reasonKey);
            // Any other reason extra is ignored, so only these two reasons clear the floating
            // views.
            if (TextUtils.equals(reason, homeKeyReason) || TextUtils.equals(reason, recentAppsReason)) {
                FloatViewManager.getInstance().removeAllFloatViews();
            }
        }
    }
}
