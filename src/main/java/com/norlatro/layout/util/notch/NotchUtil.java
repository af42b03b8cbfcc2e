package com.norlatro.layout.util.notch;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Notches that vendors report through their own APIs (before Android's DisplayCutout).
 */
public class NotchUtil {

    public static boolean hasNotch(Context context) {
        // The checks run in this order and the first true result wins. Each vendor check gives
        // false on other devices.
        return hasHuaweiNotch(context) || hasOppoNotch(context) || hasVivoNotch(context) || hasXiaomiNotch();
    }

    private static boolean hasHuaweiNotch(Context context) {
        try {
            Class<?> c = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // hasNotchInScreen is static, so the receiver passed to invoke is ignored.
            return (Boolean) c.getMethod("hasNotchInScreen").invoke(c);
        } catch (Exception e) {
            // Any failure, including a missing class, means no notch.
            return false;
        }
    }

    private static boolean hasOppoNotch(Context context) {
        // A system feature flag, so no reflection is needed here.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasVivoNotch(Context context) {
        try {
            Class<?> c = context.getClassLoader().loadClass("android.util.FtFeature");
            // isFeatureSupport is static. Any failure means no notch.
            return (Boolean) c.getMethod("isFeatureSupport", int.class).invoke(c, 0x00000020);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean hasXiaomiNotch() {
        try {
            // SystemProperties is hidden, so it is reached through reflection.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getInt", String.class, int.class);
            // The property defaults to 0 when unset, so only an explicit 1 counts as a notch.
            return (Integer) get.invoke(c, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
