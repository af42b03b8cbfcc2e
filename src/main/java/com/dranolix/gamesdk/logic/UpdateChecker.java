/*
 * Runs the SDK's startup update check. startCheck picks a V1 or V2 request task, cancels any
 * earlier one and runs it; doInBackground performs the request and onResponse receives the result.
 * A forced update stops the flow; otherwise a hot-fix task starts, and a setting read from assets
 * decides whether VersionManager also checks versions or the callback is told 1 at once.
 * startCheck must run before onResponse, since onResponse uses the callback it stores.
 */
package com.dranolix.gamesdk.logic;

import android.content.Context;
import android.os.AsyncTask;

import com.dranolix.gamesdk.api.OUniApi;
import com.dranolix.gamesdk.api.OUniException;
import com.dranolix.gamesdk.callback.OUniActionCallBack;
import com.dranolix.gamesdk.callback.OUniRequestCallBack;
import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.core.GameSessionManager;
import com.dranolix.gamesdk.manager.UpdateManager;
import com.dranolix.gamesdk.manager.VersionManager;
import com.dranolix.gamesdk.model.bean.UpdataResponse;
import com.dranolix.gamesdk.net.ApiClient;
import com.dranolix.gamesdk.task.HotFixTask;
import com.dranolix.gamesdk.task.NetworkTask;
import com.dranolix.gamesdk.task.UpdateRequestTask;
import com.dranolix.gamesdk.task.UpdateRequestTaskV2;
import com.dranolix.gamesdk.utils.Utils;
import com.raldanor.log.Logger;
import com.ylwl.fixpatch.AntilazyLoad;

import java.io.InputStream;
import java.util.Properties;

public class UpdateChecker extends BaseTask implements OUniRequestCallBack {

    private String version;
    private String channel;

    private OUniActionCallBack actionCallBack;

    private NetworkTask checkTask;

    private UpdataResponse mUpdataResponse;

    public UpdateChecker(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * 检查更新
     */
    public void startCheck(OUniActionCallBack cb, String version, String channel) {
        this.actionCallBack = cb;
        // With no base URL for the current config type, the check is skipped and the caller gets
        // result 1 at once; version and channel are left unset.
        if (OUniConstants.getDeepApi() == null) {
            actionCallBack.onActionResult(1, null);
            return;
        }
        this.version = version;
        this.channel = channel;
        // Stops a still-running earlier request so only one check reports through this object.
        cancelRunningTask();
        checkTask = OUniApi.isV2JHState() ? new UpdateRequestTaskV2(mContext, this) : new UpdateRequestTask(mContext, this);
        // From Honeycomb on, execute runs tasks one after another, so the thread pool is named to
        // let this task run alongside others.
        if (Utils.hasHoneycomb()) {
            checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            checkTask.execute();
        }
    }


    @Override
    public Object doInBackground() throws OUniException {
        try {
            // Any failure is rethrown as OUniException with an empty message, so the task sees a
            // single exception type.
            return (UpdataResponse) ApiClient.checkUpdate(UpdataResponse.class, version, channel);
        } catch (Exception e) {
            throw new OUniException("");
        }
    }


    public void cancelRunningTask() {
        if (checkTask != null && checkTask.getStatus() != AsyncTask.Status.FINISHED) {
            checkTask.onCancel();
        }
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onResponse(int code, String message, Object data) {
        // Only code 1 with a status of "1" hands the response to UpdateManager and returns; then
        // no hot fix runs and the callback is not called here. Example: code 1 with status "0"
        // falls through to the hot-fix path below.
        if (code == 1) {
            mUpdataResponse = (UpdataResponse) data;

            if (mUpdataResponse != null && mUpdataResponse.getUpdataStatus() != null) {
                // A non-numeric status makes parseInt throw NumberFormatException out of this
                // method.
                int status = Integer.parseInt(mUpdataResponse.getUpdataStatus());
                if (1 == status) {
                    UpdateManager.getInstance().handleUpdate(mContext, mUpdataResponse);
                    return;
                }
            }
        }
        boolean fixFirst = false;
        try {
            // 开关，用来配置热修复是否优先加载平台的
            Properties config = new Properties();
            // If the asset or the HotFixFromPlatform entry is missing, the exception is logged and
            // fixFirst stays false.
            InputStream in = mContext.getResources().getAssets().open("MixBackDoor.ini");
            config.load(in);
            fixFirst = Boolean.parseBoolean(config.get("HotFixFromPlatform").toString());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        // Started on every path that reaches here, whichever branch below runs.
        HotFixTask fixTask = new HotFixTask(mContext);
        if (Utils.hasHoneycomb()) {
            fixTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            fixTask.execute();
        }

        // When the asset setting is false or absent, VersionManager continues the check with the
        // stored callback; when it is true, the caller is told 1 directly.
        if (!fixFirst) {
            VersionManager.getInstance().checkVersion(mContext, actionCallBack, "6.3", GameSessionManager.getInstance().getSDKVersion(), "6.3", GameSessionManager.getInstance().getFixSDKVersion(), OUniApi.getDeepChannel());
        } else {
            actionCallBack.onActionResult(1, null);
        }
    }
}
