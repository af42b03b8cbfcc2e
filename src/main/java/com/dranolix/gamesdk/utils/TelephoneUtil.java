/*
 * Reports whether external storage is mounted with read and write access, by comparing its state
 * to MEDIA_MOUNTED.
 */
package com.dranolix.gamesdk.utils;

import android.os.Environment;

public class TelephoneUtil {
    /** 是否有SD卡 */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
