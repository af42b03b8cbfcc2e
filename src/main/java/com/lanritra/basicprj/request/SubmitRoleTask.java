/*
 * Sends a player's role details to the server: user name, level, role id and name, server number
 * and server name. It reports code 1 with the ResultWrapper when the state is "1". Every failure
 * path reports code 2 with null data, so callers get no message to show. Each call cancels this
 * instance's unfinished task before starting a new one, and it replaces the callBack field.
 */
package com.lanritra.basicprj.request;

import android.content.Context;
import android.os.AsyncTask;

import com.lanritra.basicprj.base.BaseControl;
import com.lanritra.basicprj.base.RequestTask;
import com.lanritra.basicprj.base.CsdkException;
import com.lanritra.basicprj.bean.response.ResultWrapper;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.RequestCallBack;
import com.lanritra.basicprj.utils.DeviceUtil;
import com.lanritra.basicprj.utils.http.RequestApi;

public class SubmitRoleTask extends BaseControl {

    private RequestTask task;
    private ActionCallBack callBack;

    public SubmitRoleTask(Context mContext) {
        super(mContext);
    }


    /**
     * The six strings go unchanged to RequestApi.deepSubmitGameData in this same order.
     */
    public void submitRoleInfo(final String userName, final String level, final String roleId, final String roleName, final String serverNum, final String serverName, ActionCallBack getCodeCallBack) {
        callBack = getCodeCallBack;
        cancel();

        task = new RequestTask(context, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public Object doInBackground() throws CsdkException {
                try {
                    // No cast is done here. RequestApi's return value reaches onResponse as is and
                    // is cast to ResultWrapper there.
                    return RequestApi.deepSubmitGameData(ResultWrapper.class, userName, level, roleId, roleName, serverNum, serverName);
                } catch (Exception e) {
                    // The caught exception is dropped; only the fixed message is kept in the
                    // CsdkException.
                    throw new CsdkException("提交角色信息失败！");
                }
            }

            @Override
            public void onResponse(int errorCode, String msg, Object result) {

                if (errorCode == 1) {
                    ResultWrapper resultVo = (ResultWrapper) result;
                    // Success needs errorCode 1 from RequestTask and a non-null wrapper whose
                    // state is "1".
                    if (resultVo != null && resultVo.getState().equals("1")) {
                        if (callBack != null) {
                            callBack.onActionResult(1, resultVo);
                        }
                    } else {
                        if (callBack != null) {
                            // Null is sent here instead of msg, so a state other than "1" looks
                            // the same to the caller as a failed request.
                            callBack.onActionResult(2, null);
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.onActionResult(2, null);
                    }
                }
            }
        });
        // Uses the parallel thread-pool executor from Honeycomb on and plain execute() on older
        // devices.
        if (DeviceUtil.isHoneycombOrLater()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }


    public void cancel() {
        // Only cancels a task that exists and has not finished; otherwise it does nothing.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancelTask();
        }
    }

}
