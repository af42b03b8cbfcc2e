/*
 * Checks a server for a hot-update patch and, when one is offered, downloads and installs it, then
 * reports the outcome to an ActionCallBack. checkUpdate or checkUpdateManually resets the
 * per-check state and starts a RequestTask whose callbacks are this object: doInBackground queries
 * ServerApi, and onSuccess passes the response to handleUpdateResponse. That method fills
 * bundleInfo and either starts a BundleDownloadTask at once or shows a dialog whose confirm button
 * starts it. The download task reports back through mHandler, which stores and installs the patch,
 * reports failure, or ends the process. Fields such as bundleInfo, mandatoryUpdate and showToast
 * are overwritten by each new check.
 */
package com.norlatro.layout.action.hotupdate;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.raldanor.fixcore.DroidFix;
import com.raldanor.toast.ToastUtils;
import com.norlatro.hotupdata.FixSharedPreferences;
import com.norlatro.hotupdata.MixFixContants;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.BundleInfo;
import com.norlatro.layout.bean.HotUpdataResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.download.BundleDownloadTask;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.realname.ServerApi;
import com.norlatro.layout.util.KeyboardUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

public class HotUpdateAction extends BaseAction implements RequestCallBack {

    private ActionCallBack callBack;
    private RequestTask task;

    private String appId;
    private String channelId;

    /**
     * True only for checks started by checkUpdateManually; it gates the loading dialog and every
     * toast except the two shown for a mandatory update.
     */
    private boolean showToast;

    public HotUpdateAction(Context context) {
        super(context);
    }

    /**
     * Receives messages from BundleDownloadTask: on 3 it stores the patch details and installs the
     * dex, on 4 or 5 it takes the failure path, and on 6, posted by handleInstallResult, it ends
     * the process. The no-argument Handler binds to the looper of the thread that constructs this
     * action.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    // The three keys are written before installPatch, and the dex is loaded from
                    // the stored path, e.g. filesDir/YD_FIX_DIR/2.1/MixFixPatch.dex for SDK
                    // version 2.1.
                    FixSharedPreferences.getInstance(mContext).saveKey("patch_path_updata_status", bundleInfo.getUpdataState());
                    FixSharedPreferences.getInstance(mContext).saveKey("patch_path_now", bundleInfo.getPath());
                    FixSharedPreferences.getInstance(mContext).saveKey("patch_version_sdk_updata", bundleInfo.getSdkVersion());
                    File FileHotUpdate = new File(bundleInfo.getPath() + File.separator + "MixFixPatch.dex");
                    DroidFix.installPatch(mContext, FileHotUpdate);
                    // Success is reported once installPatch returns.
                    handleInstallResult(1);
                    break;
                case 4:
                case 5:
                    handleInstallResult(0);
                    break;
                case 6:
                    killApp();
                    break;
            }
        }
    };

    // 结束当前进程
    private void killApp() {
        // Kills this package's background processes, then the current process; System.exit runs
        // only if killProcess has not already ended it.
        ActivityManager am = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(mContext.getPackageName());
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    // 安装完成，是否重启
    private void handleInstallResult(int success) {
        // success is 1 for installed and 0 for failed; with a mandatory update any other value
        // returns after only closing the dialog.
        DialogManager2.getInstance().dismissHotUpdateDialog();
        if (mandatoryUpdate) {
            String msg;
            if (1 == success) {
                msg = "(MixSDK)系统资源更新完毕，重启后生效，即将退出游戏";
            } else if (0 == success) {
                msg = "(MixSDK)系统资源更新失败，重启后重新更新，即将退出游戏";
            } else {
                return;
            }
            ToastUtils.show(msg);
            // The 3000 ms delay lets the toast show before message 6 reaches killApp.
            mHandler.sendEmptyMessageDelayed(6, 3000);
        } else {
            if (showToast) {
                if (1 == success) {
                    // Code 1 with the new SDK version is sent only on manual checks after a
                    // successful install; code 3 follows in every non-mandatory case.
                    if (lastSdkVersion != null)
                        callBack.onActionResult(1, lastSdkVersion);
                    String msg = "(MixSDK)系统资源更新完毕，重启后生效";
                    ToastUtils.show(msg);
                } else if (0 == success) {
                    String msg = "(MixSDK)系统资源下载失败，重启后将继续更新操作";
                    ToastUtils.show(msg);
                }
            }
            callBack.onActionResult(3, null);
        }
    }

    private BundleInfo bundleInfo;
    /**
     * True when the response's mandatory flag is 1; it forces the dialog and ends in the process
     * exit after install.
     */
    private boolean mandatoryUpdate;

    public void cancelTask() {
        // A task that is pending or running is cancelled; a finished one is left as is.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    private String lastSdkVersion;

    /**
     * 0 or 1 from checkUpdate, 2 from checkUpdateManually; only 1 together with a non-mandatory
     * update skips the dialog.
     */
    private int mFrom;

    /**
     * 当前是否需要弹出下载框，from-> 0 需要 ， from -> 1 不需要 。
     * 在1的情况下， 非强更则静默更新。
     */
    public void checkUpdate(ActionCallBack callBack, final String appId, final String channelId, int from) {
        // Each call resets bundleInfo and showToast and cancels any earlier request before
        // starting a new one, so a silent check shows no loading dialog.
        mFrom = from;
        this.callBack = callBack;
        this.appId = appId;
        this.channelId = channelId;
        bundleInfo = new BundleInfo();
        showToast = false;
        cancelTask();

        this.task = new RequestTask(mContext, this);

        // Runs on the thread-pool executor when KeyboardUtils reports support, otherwise with
        // plain execute.
        if (KeyboardUtils.supportsExecutor())
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        else task.execute(new Void[0]);
    }

    public void handleUpdateResponse(String message, HotUpdataResponse bundleResponse) {

        DialogManager2.getInstance().dismissMessageDialog();

        // A null response or null state is reported as code 2.
        if (null == bundleResponse || null == bundleResponse.getUpdataState()) {
            callBack.onActionResult(2, null);
            return;
        }

        // The state is parsed as an integer; "0" means no update, any other number means a patch
        // is offered.
        if (0 != Integer.parseInt(bundleResponse.getUpdataState())) {
            lastSdkVersion = bundleResponse.getLastUsdkver();
            bundleInfo.setUpdataState(bundleResponse.getUpdataState());
            bundleInfo.setSdkVersion(bundleResponse.getLastUsdkver());
            bundleInfo.setDownLoadUrl(bundleResponse.getDownloadUrl());
            bundleInfo.setMd5(bundleResponse.getMd5());

            // The patch directory is filesDir/YD_FIX_DIR/<lastUsdkver>, so version 2.1 gives
            // .../YD_FIX_DIR/2.1.
            String updateMAinfestPath = mContext.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + MixFixContants.YD_FIX_DIR + File.separator + bundleResponse.getLastUsdkver();
            File mainfestFile = new File(updateMAinfestPath);
            File fixDir = new File(mContext.getApplicationContext().getFilesDir(), MixFixContants.YD_FIX_DIR);
            // Canonical paths make a version string such as ../x, which resolves outside the fix
            // directory, fail this test; such a response is reported as code 2.
            if (!isInsideDir(fixDir, mainfestFile)) {
                callBack.onActionResult(2, null);
                return;
            }
            if (mainfestFile.exists() && mainfestFile.isDirectory()) {//如果以大版本存在  则删除
                mainfestFile.delete();
            }
            bundleInfo.setPath(updateMAinfestPath);// 安装后的最终地址。

            mandatoryUpdate = (1 == bundleResponse.getMandatoryUpdate());

            if (mFrom == 1 && !mandatoryUpdate) {//如果是开发者隐藏更新框情况下，不用提示。直接更新补丁包
                BundleDownloadTask downloadTask = new BundleDownloadTask(MixSDK.getContext(), bundleInfo, mHandler);
                if (KeyboardUtils.supportsExecutor())
                    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else downloadTask.execute();
            } else {
                // The first listener closes the dialog and reports code 3; the second shows
                // loading and starts the download, whose result arrives through mHandler.
                DialogManager2.getInstance().showHotUpdateDialog(mContext, bundleResponse, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager2.getInstance().dismissHotUpdateDialog();
                        callBack.onActionResult(3, null);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager2.getInstance().showHotUpdateLoading();
                        BundleDownloadTask downloadTask = new BundleDownloadTask(mContext, bundleInfo, mHandler);
                        if (KeyboardUtils.supportsExecutor())
                            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else downloadTask.execute();
                    }
                });
            }

        } else {
            if (showToast) { //非静默，提示更新信息
                if (TextUtils.isEmpty(message)) {
                    ToastUtils.show("(MixSDK)当前无需更新");
                } else {
                    ToastUtils.show(message);
                }
            }
            // Code 3 also ends a check with no update, carrying the server message.
            callBack.onActionResult(3, message);
        }
    }

    /**
     * Appending a separator to the canonical base means the fix directory itself, or a sibling
     * such as fixdir2, does not count as inside; an IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onPreExecute() {
        if (showToast)
            DialogManager2.getInstance().showMessageDialog(mContext, "加载中...");
    }

    @Override
    public ResultWrapper<HotUpdataResponse> doInBackground() throws RequestException {
        try {
            // The anonymous TypeToken keeps the generic type so ServerApi can parse the body as
            // ResultWrapper<HotUpdataResponse>.
            Type returnType = new TypeToken<ResultWrapper<HotUpdataResponse>>() {
            }.getType();
            return ServerApi.checkHotUpdate(returnType, appId, channelId);
        } catch (Exception e) {
            // Any failure becomes a RequestException with a fixed message, dropping the original
            // cause.
            throw new RequestException("获取热更信息失败，请稍后重试！");
        }
    }

    @Override
    public void onSuccess(String message, Object object) {
        HotUpdataResponse resp = (HotUpdataResponse) object;
        handleUpdateResponse(message, resp);
    }

    @Override
    public void onError(String message, ResultWrapper errorWrapper) {
        // Request failures report code 0, separate from code 2 for an unusable response.
        DialogManager2.getInstance().dismissMessageDialog();
        if (showToast)
            ToastUtils.show(TextUtils.isEmpty(message) ? "(MixSDK)版本信息加载失败!" : message);
        callBack.onActionResult(0, null);
    }

    /**
     * Same flow as checkUpdate but with mFrom 2 and showToast true, so the update dialog is always
     * shown and results are toasted.
     */
    public void checkUpdateManually(ActionCallBack callBack, final String appId, final String channelId) {
        this.callBack = callBack;
        this.appId = appId;
        this.channelId = channelId;
        bundleInfo = new BundleInfo();
        mFrom = 2;
        showToast = true;
        cancelTask();

        this.task = new RequestTask(mContext, this);

        if (KeyboardUtils.supportsExecutor())
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        else task.execute(new Void[0]);
    }
}
