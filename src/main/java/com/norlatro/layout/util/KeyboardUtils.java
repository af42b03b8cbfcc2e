package com.norlatro.layout.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Soft keyboard, device identifiers and process state.
 */
public class KeyboardUtils {

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a view there is no window token, so nothing is done.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The view takes focus first because showSoftInput opens only for the view that holds
            // input focus.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Whether AsyncTask.executeOnExecutor is available (API 11 and later).
     */
    public static boolean supportsExecutor() {
        // HONEYCOMB is API 11.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * The Activity a context wraps, or null.
     */
    public static Activity getActivity(Context context) {
        // Dialog and themed contexts wrap the Activity, so the wrapper chain is walked. An
        // application context ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The device IMEI; the Android id where the system refuses it.
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission getDeviceId throws SecurityException. That case,
            // and a null or empty id, fall back to the Android id.
            String imei = tm == null ? null : tm.getDeviceId();
            if (imei != null && imei.length() > 0) {
                return imei;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return getAndroidId(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Empty when the wifi service is missing.
        return wifi == null ? "" : wifi.getConnectionInfo().getMacAddress();
    }

    public static String getPhoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getLine1Number();
    }

    public static String getLanguage(Context context) {
        // The language code of the resources' configuration, e.g. "zh".
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Whether a process of the given package is alive.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        List<ActivityManager.RunningAppProcessInfo> processes = getProcesses(context);
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Process names must match exactly, so a process named like "pkg:remote" doesn't
                // count as the package.
                if (info.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether this app's process is not in the foreground.
     */
    public static boolean isBackground(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes = getProcesses(context);
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())) {
                    // Only IMPORTANCE_FOREGROUND counts as foreground. A visible process without
                    // focus counts as background.
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // When this app's process isn't in the list, or the list is null, the app counts as
        // background.
        return true;
    }

    private static List<ActivityManager.RunningAppProcessInfo> getProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Gives null when there is no activity service. The callers check for null.
        return am == null ? null : am.getRunningAppProcesses();
    }
}
