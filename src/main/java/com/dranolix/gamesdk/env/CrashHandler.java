/*
 * Installs itself as the process-wide handler for uncaught exceptions, writes a crash report and
 * then ends the process. init must run first, because it stores the Context and the previous
 * default handler and puts this object in their place. On a crash, collectDeviceInfo fills the
 * shared deviceInfo map from package info and Build fields. saveCrashLog then writes that map and
 * the stack traces to a timestamped file on external storage. Finally uncaughtException resets the
 * SDK auth state and kills the app's processes.
 */
package com.dranolix.gamesdk.env;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.manager.AuthCallbackManager;
import com.dranolix.gamesdk.utils.TelephoneUtil;
import com.ylwl.fixpatch.AntilazyLoad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException 处理类,当程序发生 UncaughtException 异常的时候,由该类来接管程序,并记录错误 报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Holds the handler that was the default before init; it is called only when handleException
	 * returns false.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的
															// UncaughtException
															// 处理类
	private static CrashHandler instance; // CrashHandler 实例
	private Context mContext; // 程序的 Context 对象
	/**
	 * Lives as long as the singleton, so keys from earlier collections stay and keys with the same
	 * name are overwritten.
	 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

	/** 保证只有一个 CrashHandler 实例 */
	private CrashHandler() {
		// Boolean.FALSE unboxes to false, so the print never runs; the block only places a
		// reference to AntilazyLoad in the code.
		if(Boolean.FALSE){
			System.out.println(AntilazyLoad.class);
		}
		mContext = null;
		deviceInfo = new HashMap<>();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
	}

	/** 获取 CrashHandler 实例 ,单例模式 */
	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		mContext = context;
		// The previous handler must be read before this object is installed; swapping the two
		// lines would store this handler itself and make delegation call back into it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler(); // 获取系统默认的
																		// UncaughtException
																		// 处理器
		Thread.setDefaultUncaughtExceptionHandler(this); // 设置该 CrashHandler
															// 为程序的默认处理器
	}

	/**
	 * 当 UncaughtException 发生时会转入该函数来处理
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null Throwable, so any real exception skips the
		// default handler and ends in the kill branch. A null Throwable with no previous handler
		// also lands there.
		if (!handleException(ex) && defaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {

			AuthCallbackManager.getInstance().reset();// 重置sdk初始化状态

			ActivityManager am = (ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			am.killBackgroundProcesses(mContext.getPackageName());// 杀掉包名下的进程

			android.os.Process.killProcess(android.os.Process.myPid()); // 退出程序
			System.exit(1);

		}

	}

	/**
	 * 自定义错误处理,收集设备信息并保存错误日志.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回 false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		// Starts a thread with its own Looper, which keeps looping until uncaughtException kills
		// the process.
		new Thread() {
			{
				if(Boolean.FALSE){
					System.out.println(AntilazyLoad.class);
				}
			}
			public void run() {
				Looper.prepare();
				Looper.loop();

			};
		}.start();
		// Device info is gathered first so that saveCrashLog can put it at the top of the log;
		// both steps depend on the mContext set by init.
		collectDeviceInfo(mContext);
		ex.printStackTrace();
		saveCrashLog(ex);
		return true;
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param ctx
	 */
	private void collectDeviceInfo(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				String sdkVersion = Build.VERSION.SDK_INT + "";
				deviceInfo.put("versionName：", versionName);
				deviceInfo.put("versionCode：", versionCode);
				deviceInfo.put("VERSION.SDK_INT：", sdkVersion);
			}
			// 反射机制查询设备信息
			Field[] fields = Build.class.getDeclaredFields();
			// Reads each Build field by reflection; a field that throws, for example when its
			// value is null, is printed and skipped, and the loop goes on.
			for (Field field : fields) {
				field.setAccessible(true);
				String name = field.getName();
				try {
					String value = field.get(null).toString();
					deviceInfo.put(name, value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package ends the whole try block, so in that case the Build fields are not
			// collected either.
			Log.e("DLSuperCrashHandler", "an error occured when collect package info", e);
			e.printStackTrace();
		}
	}

	private String saveCrashLog(Throwable ex) {
		try {
			StringBuffer sb = new StringBuffer();
			for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
				sb.append(entry.getKey() + " = " + entry.getValue() + "\n");
			}
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			// Writes the causes first, starting from ex.getCause() and walking down the chain; the
			// full trace of ex itself is appended after them.
			Throwable throwable = ex.getCause();
			// 循环着把所有的异常信息写入 writer 中
			while (throwable != null) {
				throwable.printStackTrace(printWriter);
				throwable = throwable.getCause();
			}
			printWriter.close(); // 记得关闭
			String message = writer.toString();
			StringWriter writer2 = new StringWriter();
			PrintWriter printWriter2 = new PrintWriter(writer2);
			ex.printStackTrace(printWriter2);
			sb.append(message + "\n" + writer2.toString());
			writer2.close();
			printWriter2.close();
			// 保存文件
			String time = dateFormat.format(new Date());
			String fileName = "crash_" + time + ".log";
			// Without external storage nothing is written, but the file name is still returned.
			if (TelephoneUtil.hasSDCard()) {
				String path = android.os.Environment.getExternalStorageDirectory()
						.getAbsolutePath() + File.separator
						+ OUniConstants.YD_FOLDER_PATH + File.separator
						+ OUniConstants.YD_CRASH_PATH + File.separator
						+ OUniConstants.PACKAGE_NAME;
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + File.separator
						+ fileName);
				fos.write(sb.toString().getBytes());
				fos.close();
			}
			return fileName;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DLSuperCrashHandler", "an error occured while writing log file...", e);
		}
		// Reached only when building or writing the log threw.
		return null;
	}

}
