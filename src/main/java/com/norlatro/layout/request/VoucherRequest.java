/*
 * Loads a page of unavailable vouchers for a user in one of two response shapes and hands it to an
 * ActionCallBack. Both fetch methods call ServerApi.getUnavailableVouchers with the same
 * arguments. They differ only in the TypeToken payload class and in post-processing:
 * fetchVoucherList shifts each voucher's status by 10, while fetchPayVoucherList passes the
 * response through. They share one task field, so starting either one cancels a running request
 * from the other.
 */
package com.norlatro.layout.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.VoucherInfo;
import com.norlatro.layout.bean.response.PayVoucherListResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.bean.response.VoucherListResponse;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.realname.ServerApi;

import java.util.ArrayList;

public class VoucherRequest extends BaseAction{
    /**
     * Shared by both fetch methods; holds whichever task started last.
     */
    RequestTask task;

    public VoucherRequest(Context context) {
        super(context);
    }

    /**
     * Does nothing when no task exists or it has FINISHED; otherwise calls onCancel on it.
     */
    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * userId, pageIndex and size are forwarded unchanged, and the payload is parsed as
     * VoucherListResponse.
     */
    public void fetchVoucherList(final ActionCallBack callback, final String userId, final int pageIndex, final int size) {
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    ResultWrapper resultWrapper = ServerApi.getUnavailableVouchers(new TypeToken<ResultWrapper<VoucherListResponse>>() {
                    }.getType(), userId, pageIndex, size);
                    return resultWrapper;
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    // The cause is printed only in offline mode; the caller sees this fixed
                    // message.
                    throw new RequestException("代金券不可用列表获取失败");
                }
            }
            @Override
            public void onSuccess(String loadingMessage, Object object) {
                // The cast matches the VoucherListResponse named in the TypeToken; any other type
                // throws ClassCastException.
                handleResult( loadingMessage,(VoucherListResponse) object);
            }

            @Override
            public void onError(String errorMessage, ResultWrapper resultWrapper) {
                // A null or empty errorMessage falls back to the default toast text.
                String msg = TextUtils.isEmpty(errorMessage) ? "(MixSDK)代金券不可用列表加载失败！" : errorMessage;
                ToastUtils.show(msg);
                callback.onActionResult(2, null);
            }

            public void handleResult(String loadingMessage, VoucherListResponse response) {
                // A null list skips the loop and the response goes out unchanged; the null check
                // sits in the loop condition itself.
                ArrayList<VoucherInfo> list = response.getList();
                for (int i = 0; list != null && i < list.size(); i++) {
                    VoucherInfo voucherInfo = list.get(i);
                    // 不可用列表中的状态值统一加10
                    voucherInfo.setVoucherStatus(voucherInfo.getVoucherStatus() + 10);
                }
                callback.onActionResult(1, response);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same endpoint and arguments as fetchVoucherList, but the payload is parsed as
     * PayVoucherListResponse and statuses are left as the server sent them.
     */
    public void fetchPayVoucherList(final ActionCallBack callback, final String userId, final int pageIndex, final int size) {
        // Reaches a running task from either fetch method, since both use the shared field.
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    ResultWrapper resultWrapper = ServerApi.getUnavailableVouchers(new TypeToken<ResultWrapper<PayVoucherListResponse>>() {
                    }.getType(), userId, pageIndex, size);
                    return resultWrapper;
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("代金券不可用列表获取失败");
                }
            }
            @Override
            public void onSuccess(String loadingMessage, Object object) {
                // The cast matches the PayVoucherListResponse named in the TypeToken; any other
                // type throws ClassCastException.
                handleResult( loadingMessage,(PayVoucherListResponse) object);
            }

            @Override
            public void onError(String errorMessage, ResultWrapper resultWrapper) {
                // A null or empty errorMessage falls back to the default toast text.
                String msg = TextUtils.isEmpty(errorMessage) ? "(MixSDK)代金券不可用列表加载失败！" : errorMessage;
                ToastUtils.show(msg);
                callback.onActionResult(2, null);
            }

            public void handleResult(String loadingMessage, PayVoucherListResponse response) {
                // No status adjustment on this path; the response is reported with code 1 as
                // received.
                callback.onActionResult(1, response);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
