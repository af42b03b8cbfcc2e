package com.norlatro.layout.util;

import android.os.Build;

public class DeviceUtils {

    public static int getSdkVersion() {
        // The API level of the running system, e.g. 29 on Android 10.
        return Build.VERSION.SDK_INT;
    }
}
