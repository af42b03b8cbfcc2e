/*
 * Reads manifest meta-data and a PID asset key, labels the current thread for log lines, and runs
 * a hidden tap counter that switches logging on. The counter keeps its count and last-tap time in
 * static fields, so every caller shares one count.
 */
package com.lanritra.basicprj.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Toast;

import com.lanritra.basicprj.common.ChannelConfig;
import com.lanritra.basicprj.common.CsdkContants;

import java.io.InputStream;
import java.util.Properties;

public class Utils {

	//获取 meta-data 值
	public static String getApplicationMetaData(Context mContext, String tag){
		// Returns "" when package info or its meta-data bundle is unavailable, but returns null
		// when the bundle exists without the tag, so callers see both.
		ApplicationInfo appInfo = null;
		String data = "";
		try {
			appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (appInfo!=null && appInfo.metaData!=null){
			if(appInfo.metaData.get(tag) == null){
				data = null;
			}else{
				data = appInfo.metaData.get(tag).toString();
			}
		}
		return data;
	}
	
	//获取cp渠道配置PID
	public static String getPID(Context context) {
		String pid="";
	    try {
			Properties properties = new Properties();
			// Any failure, including a missing PID key (a NullPointerException from toString), is
			// logged and leaves the result as "".
			InputStream fis = context.getResources().getAssets().open("AileCSdkConfig.ini");
			properties.load(fis);
			pid = properties.get("PID").toString();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(e.getMessage());
		}
	    return pid;		
	}	
	
	public static String getMetaDataParam(Activity activity,String flag){
		ApplicationInfo appInfo = null;
		try {
			appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
		// A missing bundle and a missing key both give "", unlike getApplicationMetaData.
		Object value=appInfo.metaData==null?null:appInfo.metaData.get(flag);
		String param=value==null?null:value.toString();
		return param==null?"":param;
	}
	
	public static String isMainThread() {
		  // Compares the main looper thread's ID with the current thread's ID and returns a
		  // one-character marker for LogUtil lines.
		  return Looper.getMainLooper().getThread().getId()==Thread.currentThread().getId()?"主":"子";
		}
	
	private static long mTempTimeMillis=0;
	private static int mClickBackMenuTimes=0;
	public static void darkSwitchMenuOfLog(Activity context){
		long currentTimeMillis = System.currentTimeMillis();
		// Each call within 2000 ms of the last one adds 1, and a longer gap resets the count to 0.
		// Starting from a long pause, the first call sets 0, so the 13th quick call reaches 12 and
		// persists logcat logging. The 19th reaches 18, persists file logging and restarts the
		// count.
		if ((currentTimeMillis - mTempTimeMillis) < 2000) {
			mTempTimeMillis = currentTimeMillis;
			mClickBackMenuTimes++;
			if (mClickBackMenuTimes == 12) {
				Toast.makeText(context, "Tips:Click too frequently!", Toast.LENGTH_SHORT).show();
				ChannelPrefs.getInstance(context).putBoolean(CsdkContants.LOG_SWITCH_ONLINE_KEY, true);
				ChannelConfig.debugLog = true;
			}else if (mClickBackMenuTimes == 18) {
				Toast.makeText(context, "Tips:Click too too frequently!", Toast.LENGTH_SHORT).show();
				ChannelPrefs.getInstance(context).putBoolean(CsdkContants.LOG_SWITCH_SDCARD_ONLINE_KEY, true);
				ChannelConfig.sdcardLog = true;
				mClickBackMenuTimes = 0;
			}
		}else {
			mTempTimeMillis = currentTimeMillis;
			mClickBackMenuTimes = 0;
		}
	}
}
