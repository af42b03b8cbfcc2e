package com.norlatro.layout.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.norlatro.layout.main.MixSDK;

/**
 * Device and app facts reported with crashes and events.
 */
public class DeviceInfo {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives an empty string, not null, when the package can't be found.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives 0 when the package info can't be found.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * "WIFI", "MOBILE", another transport's name, or "NONE".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the service or an active network, the result is "NONE".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but isn't connected also counts as "NONE".
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Every transport name is upper-cased, not only WIFI and MOBILE.
        return info.getTypeName().toUpperCase();
    }

    /**
     * The lowest Android API level the app installs on.
     */
    public static String getAppMinOsVersion() {
        Context context = MixSDK.getApplicationContext();
        // ApplicationInfo.minSdkVersion exists only from API 24 (N). Before that, and before
        // MixSDK holds a context, the result is "".
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "";
        }
        return String.valueOf(context.getApplicationInfo().minSdkVersion);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // With flags 0 only the basic package fields are filled.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
