/*
 * Catches uncaught exceptions on the main thread, and on other threads that have no handler of
 * their own, and shows the stack trace with device details in a dialog so the app keeps running.
 * init stores the context and sets up both paths. On the main thread, a loop restarts message
 * handling after each crash; for other threads, a default handler is installed. Both paths call
 * collectDeviceInfo and then handleCrash, which formats the report and builds the dialog on the
 * main thread on top of the newest live activity. When the stored context is not an unfinished
 * activity, the dialog is shown as an overlay window, which on Android 6.0 and later may first
 * need the draw-over-other-apps permission.
 */
package com.norlatro.layout.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.raldanor.log.Logger;
import com.raldanor.permission_new.UsesPermission;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.dialogmanager.ActivityStack;
import com.norlatro.layout.util.DeviceInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 未捕获异常控制器
 */

public class CrashHandler {

    private CrashDialog crashDialog;
    /**
     * Device lines for the report. collectDeviceInfo overwrites them key by key before each
     * report, so the map only ever holds the latest crash's values. HashMap does not keep
     * insertion order, so the lines can appear in any order.
     */
    private Map<String, String> extraInfo = new HashMap<>();
    /**
     * Set by init and used as the fallback dialog context and for clipboard and device lookups, so
     * init must run before any crash is handled.
     */
    private Context mContext;
    // 用来格式化日期
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

    /**
     * The one shared instance, created lazily by getInstance and kept in a static field together
     * with the context it holds.
     */
    @SuppressLint("StaticFieldLeak")
    private static CrashHandler instance = null;


    private CrashHandler() {
    }

    /**
     * The second null check inside the lock covers the case where two threads both passed the
     * first check.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 捕获所有没有捕获到的错误信息，为了避免应用崩溃，需要设置这个来做异常拦截
     */
    private void installHandlers() {
        //主线程全局异常捕获
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtHandler)) {
            // The posted runnable runs inside the main looper and then calls Looper.loop() itself.
            // A crash in any later main-thread message therefore unwinds only as far as this
            // catch, and the while loop re-enters Looper.loop(), so the main thread keeps handling
            // messages instead of dying. The enclosing instanceof check skips all of this when the
            // handler is already installed, so a second init does not stack another loop.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Looper.loop();
                        } catch (Throwable e) {
                            // Device info is gathered again for each crash, so the recorded time
                            // is the time of this crash.
                            collectDeviceInfo();
                            handleCrash(e);
                        }
                    }
                }
            });

            // Replaces the previous default handler without keeping or calling it.
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
        }
    }

    /**
     * 显示弹窗
     */
    private void showDialog() {
        // Nothing is shown when the dialog has no window. From Android O (8.0) on, only
        // TYPE_APPLICATION_OVERLAY is accepted for this kind of window; older releases use
        // TYPE_SYSTEM_ALERT.
        if (crashDialog.getWindow() != null) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                crashDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                crashDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            crashDialog.show();
        }
    }

    /**
     * 隐藏弹窗
     */
    private void dismissDialog() {
        // Errors while dismissing are ignored, so a failing dismiss cannot start another crash
        // report; the field is cleared only when the dialog was showing.
        try {
            if (crashDialog != null && crashDialog.isShowing()) {
                crashDialog.dismiss();
                crashDialog=null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 处理异常信息
     *
     * @param e 异常
     */
    private void handleCrash(Throwable e) {
        // The report is the device lines as key=value, then a blank line, then the stack traces.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Walks the cause chain, printing each throwable's trace in turn until getCause returns
        // null.
        do {
            e.printStackTrace(printWriter);
            e = e.getCause();
        } while (e != null);
        printWriter.close();
        final String result = writer.toString();
        sb.append("\n");
        sb.append(result);
        Logger.e("NeverCrash:showErrorMsg" + sb);

        // On the main thread the dialog is built at once with the full report. From any other
        // thread, the dialog is posted to the main looper and receives only the trace text in
        // result, without the device lines.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showCrashDialog(sb.toString());
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showCrashDialog(result);
                }
            });
        }
    }

    /**
     * Any open crash dialog is replaced, so a second crash shows only the newest report.
     */
    private void showCrashDialog(final String message) {
        if (crashDialog != null) {
            dismissDialog();
        }
        Activity lastActivity = ActivityStack.getInstance().getLastActivity();
        Context currentContext;
        // Uses the newest activity from ActivityStack while it is still alive, because a dialog
        // needs a live window to attach to; otherwise it falls back to the init context.
        if (lastActivity == null || lastActivity.isFinishing() || lastActivity.isDestroyed()) {
            currentContext = mContext;
        } else {
            currentContext = lastActivity;
        }
        // The first listener copies the report and closes the dialog; the other two only close it.
        crashDialog = new CrashDialog(currentContext, "显示异常信息", message
                , "复制"
                , "取消"
                , new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty or whitespace-only report is not copied; a toast is shown and the
                // dialog stays open.
                if (TextUtils.isEmpty(message.trim())) {
                    ToastUtils.show("(MixSDK)没有内容可复制");
                    return;
                }
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("crash msg", message);
                if (cmb != null) {
                    cmb.setPrimaryClip(clip);
                }
                ToastUtils.show("(MixSDK)异常信息复制成功");
                dismissDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // The back key and taps outside may close this dialog.
        crashDialog.setCancelable(true);
        // This check uses the init context, not currentContext. The dialog is shown directly only
        // when init was given an activity that is not finishing; otherwise it goes through the
        // overlay permission path.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            crashDialog.show();
        } else {
            showCrashWithPermission(mContext, message);
        }
        // Any way of closing the dialog, including the back key, also calls dismissDialog.
        crashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDialog();
            }
        });
    }

    /**
     * 手机设备信息采集
     */
    public void collectDeviceInfo() {
        // Appending an empty string turns numeric or null results into text, so a null value is
        // stored as the text null.
        extraInfo.put("手机厂商", DeviceInfo.getManufacturer() + "");
        extraInfo.put("手机型号", DeviceInfo.getModel() + "");
        extraInfo.put("系统版本号", "android " + DeviceInfo.getSystemVersion());
        extraInfo.put("应用名", DeviceInfo.getAppName(mContext));
        extraInfo.put("包名", DeviceInfo.getPackageName(mContext));
        extraInfo.put("版本名", DeviceInfo.getVersionName(mContext));
        extraInfo.put("版本号", DeviceInfo.getVersionCode(mContext) + "");
        extraInfo.put("子渠道sdk版本名", "2.8");
        // The timestamp uses the yyyy-MM-dd_HH-mm-ss pattern in the device's default time zone.
        extraInfo.put("出错时间", dateFormat.format(new Date()));
    }

    /**
     * On Android 6.0 (M) and later, for apps targeting 6.0 or later, the overlay permission is
     * checked first. If it is missing, a permission request runs, and its result decides between
     * showing the dialog and the clipboard fallback. Every other case goes straight to showDialog.
     */
    public void showCrashWithPermission(final Context context, final String message) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(context)) {
                    new UsesPermission((Activity) mContext, context, Manifest.permission.SYSTEM_ALERT_WINDOW) {
                        @Override
                        protected void onComplete(ArrayList<String> successList, ArrayList<String> refuseList, ArrayList<String> grantList, ArrayList<String> refuseEver, ArrayList<String> deniedList) {
                            super.onComplete(successList, refuseList, grantList, refuseEver, deniedList);
                            // When refuseEver is non-empty, no dialog is shown: the report is
                            // copied to the clipboard and a toast tells the user. Any other
                            // outcome of the request tries to show the dialog.
                            if (refuseEver != null && refuseEver.size() > 0) {
                                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("crash msg", message);
                                if (cmb != null) {
                                    cmb.setPrimaryClip(clip);
                                }
                                ToastUtils.show("(MixSDK)程序异常，异常信息已复制，请联系客服");
                            } else {
                                showDialog();
                            }
                        }
                    }.run();
                } else {
                    showDialog();
                }
            } else {
                showDialog();
            }
        } else {
            showDialog();
        }
    }

    /**
     * Must be called before crashes can be caught; the singleton keeps this context for as long as
     * the process lives.
     */
    public void init(Context context) {
        this.mContext = context;
        installHandlers();
    }

    /**
     * An inner class, so it can reach the handler's state. It reports the error but does not
     * rethrow it or pass it on.
     */
    class UncaughtHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(@NonNull Thread thread, @NonNull Throwable ex) {
            collectDeviceInfo();
            handleCrash(ex);
        }
    }

}
