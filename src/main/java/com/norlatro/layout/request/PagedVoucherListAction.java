/*
 * Fetches one page of a user's vouchers in the background and passes it to an ActionCallBack.
 * getVoucherListPage cancels any unfinished request, then starts a RequestTask whose
 * doInBackground calls ServerApi.getUserVouchers with the user id, page and page size. Success
 * reports code 1 with the VoucherListResponse; failure shows a toast and reports code 2 with null.
 */
package com.norlatro.layout.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.bean.response.VoucherListResponse;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.realname.ServerApi;

import java.lang.reflect.Type;

public class PagedVoucherListAction extends BaseAction {

    RequestTask task;

    public PagedVoucherListAction(Context context) {
        super(context);
    }

    public void cancelTask() {
        if (task != null && task.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * page and pageSize go to the server unchanged; the callback is captured per call rather than
     * kept in a field.
     */
    public void getVoucherListPage(final ActionCallBack callBack, final String userId, final int page, final int pageSize) {
        cancelTask();

        task = new RequestTask(mContext, new RequestCallBack() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {

                try {
                    Type returnType = new TypeToken<ResultWrapper<VoucherListResponse>>() {
                    }.getType();
                    // The TypeToken keeps the generic type so the body is parsed as
                    // ResultWrapper<VoucherListResponse>.
                    return ServerApi.getUserVouchers(returnType, userId, page, pageSize);

                } catch (Exception e) {
                    // The stack trace is printed only when EnvConfig.offlineMode is set; the
                    // caller always sees the same fixed message.
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }

                    throw new RequestException("代金券列表获取失败");
                }
            }

            @Override
            public void onSuccess(String s, Object o) {
                VoucherListResponse resp = (VoucherListResponse) o;
                handleSuccess(s, resp);
            }

            public void handleSuccess(String s, VoucherListResponse resp) {
                callBack.onActionResult(1, resp);
            }

            @Override
            public void onError(String s, ResultWrapper resultWrapper) {
                // The server message is shown when present, otherwise a default load-failure text.
                ToastUtils.show(TextUtils.isEmpty(s) ? "(MixSDK)代金券列表加载失败！" : s);
                callBack.onActionResult(2, null);
            }
        });
        // Always runs on the thread-pool executor, without the supportsExecutor check used
        // elsewhere.
        task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
