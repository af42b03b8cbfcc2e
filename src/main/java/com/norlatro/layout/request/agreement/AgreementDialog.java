/*
 * Loads customer-service data on a background task. On success, it stores the data in the
 * ServiceCenterManager singleton, marks it opened, and posts "success" through ServiceDataNotifier
 * before calling the optional callback. A failure leaves the manager untouched and only reports
 * code 2 with the message. Each call cancels an unfinished earlier request first.
 */
package com.norlatro.layout.request.agreement;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.realname.ServerApi;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;
import com.norlatro.layout.storage.ServiceCenterManager;
import com.norlatro.layout.util.notifier.ServiceDataNotifier;

/**
 * 获取客服信息，存入客服中心并通知悬浮球
 */
public class AgreementDialog extends BaseAction {
    private RequestTask task;

    public AgreementDialog(Context context) {
        super(context);
    }

    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            // Does nothing for a null or finished task.
            task.onCancel();
        }
    }

    public void showAgreement(final ActionCallBack callBack) {
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.getCustomerServiceInfo(new TypeToken<ResultWrapper<ServiceCenterBean>>() {
                    }.getType());
                } catch (Exception e) {
                    // The trace is printed only in offline mode. Any failure becomes a
                    // RequestException with a fixed message.
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("客服信息获取失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                // Unchecked cast to the bean type requested in doInBackground. A null data value
                // is stored as null.
                ServiceCenterManager.getInstance().setServiceCenterBean((ServiceCenterBean) data);
                // The flag and the bean are set before the notifier posts, so a listener that
                // reads ServiceCenterManager on that post finds the new values.
                ServiceCenterManager.getInstance().setOpened(true);
                ServiceDataNotifier.getNotifier().postResult("success");
                // The callback runs last and is optional.
                if (callBack != null) {
                    callBack.onActionResult(1, data);
                }
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                // The error path skips the manager and the notifier, so earlier stored data stays
                // in place.
                if (callBack != null) {
                    callBack.onActionResult(2, msg);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
