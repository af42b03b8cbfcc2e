/*
 * Produces a device identifier string. Depending on the platform level and on READ_PHONE_STATE, it
 * starts from ANDROID_ID or from the telephony identifier. When that is null, it falls back to a
 * random value persisted in ChannelPrefs under SP_KEY_DEVICE_ID, so later calls and runs reuse the
 * same fallback. The fallback is also kept in the static CsdkContants.APP_DEVICE_ID. Small checks
 * for external storage state and API level sit alongside it.
 */
package com.lanritra.basicprj.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanritra.basicprj.common.CsdkContants;

public class DeviceUtil {
    public static String getDeviceId(Context mContext){
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // From Q onward only ANDROID_ID is used, with the persisted fallback when it is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (deviceId == null) {
                // The stored fallback is read first so an ID made on an earlier run is reused. A
                // new one is generated and committed only when the stored value is empty.
                CsdkContants.APP_DEVICE_ID = ChannelPrefs.getInstance(mContext).getString(CsdkContants.SP_KEY_DEVICE_ID);
                if (TextUtils.isEmpty(CsdkContants.APP_DEVICE_ID)) {
                    // (int)(Math.random()*900) lies in 0..899, so the prefix lies in 100..999 and
                    // is followed by the current epoch milliseconds; e.g. random 0.5 gives 450+100
                    // = 550, and 550 with millis 1234 gives "5501234".
                    CsdkContants.APP_DEVICE_ID = String.valueOf((int) (Math.random() * 900.0) + 100) + String.valueOf(System.currentTimeMillis());
                    ChannelPrefs.getInstance(mContext).putString(CsdkContants.SP_KEY_DEVICE_ID, CsdkContants.APP_DEVICE_ID);
                }
                deviceId = CsdkContants.APP_DEVICE_ID;
            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without READ_PHONE_STATE, the telephony ID is not read. This branch returns
            // directly, so the final log line below is skipped.
            if (mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
                if (deviceId == null) {
                    CsdkContants.APP_DEVICE_ID = ChannelPrefs.getInstance(mContext).getString(CsdkContants.SP_KEY_DEVICE_ID);
                    if (TextUtils.isEmpty(CsdkContants.APP_DEVICE_ID)) {
                        CsdkContants.APP_DEVICE_ID = String.valueOf((int) (Math.random() * 900.0) + 100) + String.valueOf(System.currentTimeMillis());
                        ChannelPrefs.getInstance(mContext).putString(CsdkContants.SP_KEY_DEVICE_ID, CsdkContants.APP_DEVICE_ID);
                    }
                    LogUtil.e("设备ID="+ CsdkContants.APP_DEVICE_ID);
                    return CsdkContants.APP_DEVICE_ID;
                }else {
                    return deviceId;
                }
            }else {
                // With the permission granted, the ANDROID_ID read above is discarded and replaced
                // by the telephony identifier: getImei on O and later, getDeviceId before that.
                TelephonyManager mTelephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                assert mTelephony != null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceId = mTelephony.getImei();
                } else {
                    deviceId = mTelephony.getDeviceId();
                }
                if (deviceId == null) {
                    CsdkContants.APP_DEVICE_ID = ChannelPrefs.getInstance(mContext).getString(CsdkContants.SP_KEY_DEVICE_ID);
                    if (TextUtils.isEmpty(CsdkContants.APP_DEVICE_ID)) {
                        CsdkContants.APP_DEVICE_ID = String.valueOf((int) (Math.random() * 900.0) + 100) + String.valueOf(System.currentTimeMillis());
                        ChannelPrefs.getInstance(mContext).putString(CsdkContants.SP_KEY_DEVICE_ID, CsdkContants.APP_DEVICE_ID);
                    }
                    deviceId = CsdkContants.APP_DEVICE_ID;
                }
            }
        }else {
            // Below M there is no runtime permission check, and the telephony identifier is always
            // read.
            TelephonyManager mTelephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            assert mTelephony != null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = mTelephony.getImei();
            } else {
                deviceId = mTelephony.getDeviceId();
            }
            if (deviceId == null) {
                CsdkContants.APP_DEVICE_ID = ChannelPrefs.getInstance(mContext).getString(CsdkContants.SP_KEY_DEVICE_ID);
                if (TextUtils.isEmpty(CsdkContants.APP_DEVICE_ID)) {
                    CsdkContants.APP_DEVICE_ID = String.valueOf((int) (Math.random() * 900.0) + 100) + String.valueOf(System.currentTimeMillis());
                    ChannelPrefs.getInstance(mContext).putString(CsdkContants.SP_KEY_DEVICE_ID, CsdkContants.APP_DEVICE_ID);
                }
                deviceId = CsdkContants.APP_DEVICE_ID;
            }
        }
        LogUtil.e("设备ID::"+deviceId);
        return deviceId;
    }

    //是否SD卡
    public static boolean isSdCardMounted() {
        // Returns true only for the MEDIA_MOUNTED state. A read-only mount reports
        // MEDIA_MOUNTED_READ_ONLY and yields false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    //兼容实现低版本
    public static boolean isHoneycombOrLater() {
        // Can use static final constants like HONEYCOMB, declared in later versions
        // of the OS since they are inlined at compile time. This is guaranteed behavior.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
