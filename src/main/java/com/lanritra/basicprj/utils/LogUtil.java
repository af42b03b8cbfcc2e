/*
 * Sends SDK messages to logcat and, separately, appends them to a per-day file through
 * FileUtil.writeCharToLogFile. The static flags ChannelConfig.debugLog and ChannelConfig.sdcardLog
 * gate these two outputs independently. The init methods set the flags from config-asset keys.
 * Each logcat line is wrapped with the thread marker from Utils.isMainThread.
 */
package com.lanritra.basicprj.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanritra.basicprj.common.ChannelConfig;
import com.lanritra.basicprj.common.CsdkContants;

//日志工具
public class LogUtil {
    public static final String TAG = "csdk_log";

    @Deprecated
    public static void initLog(Context context){
        try {
            // Only an exact "true" or "false" changes anything; any other value or a missing key
            // leaves debugLog and the stored LOG_SWITCH_ONLINE_KEY preference as they were.
            String openLog = FileUtil.getStrConfigFassets(context, "CSDK_LOGCAT_SWITCH");
            if(openLog!=null&&("false".equals(openLog)||"true".equals(openLog))){
                boolean logOpen = Boolean.parseBoolean(openLog);
                ChannelConfig.debugLog = logOpen;
                ChannelPrefs.getInstance(context).putBoolean(CsdkContants.LOG_SWITCH_ONLINE_KEY, logOpen);
            }
        } catch (Exception e) {

        }
    }

    private static void initLogBacker(Context context){
        // A missing key or an error counts as "false", and each finally block assigns its flag on
        // every path. Calling this therefore switches off both outputs unless their keys parse as
        // true; parseBoolean ignores case, so "TRUE" also enables them.
        String openLog = "false";
        try {
            openLog = FileUtil.getStrConfigFassets(context, "CHANNEL_LOG");
            openLog = openLog == null ? "false" : openLog;
        } catch (Exception e) {
            openLog = "false";
        } finally {
            ChannelConfig.debugLog = Boolean.parseBoolean(openLog);
        }
        String openSdcardLog = "false";
        try {
            openSdcardLog = FileUtil.getStrConfigFassets(context, "CHANNEL_SDCARD_LOG");
            openSdcardLog = openSdcardLog == null ? "false" : openSdcardLog;
        } catch (Exception e) {
            openSdcardLog = "false";
        } finally {
            ChannelConfig.sdcardLog = Boolean.parseBoolean(openSdcardLog);
        }
    }

    public static void e(String msg) {
        // Null and empty messages become an empty string, so the line never contains the text
        // "null".
        String msgSir=TextUtils.isEmpty(msg)?"":msg;
        if (ChannelConfig.debugLog){
            Log.e(TAG,"----【"+ Utils.isMainThread()+"】【" +msgSir+"】----");
        }
        if(ChannelConfig.sdcardLog){
            FileUtil.writeCharToLogFile("eData", msgSir);
        }
    }

    public static void i(String msg) {
        String msgSir=TextUtils.isEmpty(msg)?"":msg;
        if (ChannelConfig.debugLog){
            Log.i(TAG,"----【"+Utils.isMainThread()+"】【"+msgSir+"】----");
        }
        if(ChannelConfig.sdcardLog){
            FileUtil.writeCharToLogFile("iData", msgSir);
        }
    }

    public static void d(String msg) {
        String msgSir=TextUtils.isEmpty(msg)?"":msg;
        if (ChannelConfig.debugLog){
            Log.d(TAG,"----【"+Utils.isMainThread()+"】【"+msgSir+"】----");
        }
        if(ChannelConfig.sdcardLog){
            FileUtil.writeCharToLogFile("dData", msgSir);
        }
    }

    /**
     * Only the logcat line uses the caller's tag; the file record is still marked "dData".
     */
    public static void d(String tag,String msg) {
        String msgSir=TextUtils.isEmpty(msg)?"":msg;
        if (ChannelConfig.debugLog){
            Log.d(tag,"----【"+Utils.isMainThread()+"】【"+msgSir+"】----");
        }
        if(ChannelConfig.sdcardLog){
            FileUtil.writeCharToLogFile("dData", msgSir);
        }
    }

    public static void w(String msg) {
        String msgSir=TextUtils.isEmpty(msg)?"":msg;
        if (ChannelConfig.debugLog){
            Log.w(TAG,"----【"+Utils.isMainThread()+"】【"+msgSir+"】----");
        }
        if(ChannelConfig.sdcardLog){
            FileUtil.writeCharToLogFile("wData", msgSir);
        }
    }
}
