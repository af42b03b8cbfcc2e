/*
 * Loads the player's role list with ServerApi.getRoleList on a RequestTask and gives the result to
 * an ActionCallBack. It reports code 1 with an ArrayList of WelfareRoleItemBean, or code 2 with a
 * message string when the request fails or returns no list. Calling requestRoleList again cancels
 * an unfinished earlier load before starting the new one.
 */
package com.norlatro.layout.welfare;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.bean.welfare.WelfareRoleItemBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.realname.ServerApi;
import com.norlatro.layout.util.KeyboardUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 角色列表请求
 */
public class RoleListRequest extends BaseAction {

    /**
     * Holds the running load so a later call or cancelRequest() can cancel it before it finishes.
     */
    private RequestTask requestTask;

    public RoleListRequest(Context context) {
        super(context);
    }

    public void cancelRequest() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }


    /**
     * Takes no request arguments; the list is fetched for whatever account ServerApi sends with
     * the call.
     */
    public void requestRoleList(final ActionCallBack callback) {
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public ResultWrapper<ArrayList<WelfareRoleItemBean>> doInBackground() throws RequestException {
                try {
                    // The TypeToken keeps the list's element type, so Gson builds
                    // WelfareRoleItemBean objects rather than generic maps.
                    Type type = new TypeToken<ResultWrapper<ArrayList<WelfareRoleItemBean>>>() {

                    }.getType();
                    return ServerApi.getRoleList(type);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures are printed and reported with one fixed message, whatever their
                    // cause.
                    throw new RequestException("(MixSDK)获取角色列表失败，请稍后再试");
                }
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(String msg, Object obj) {
                // The success payload is cast to the list type; an empty list counts as success
                // and is passed on with code 1.
                onResult(msg, (ArrayList<WelfareRoleItemBean>) obj);
            }

            @Override
            public void onError(String err, ResultWrapper resultWrapper) {
                // A blank error text falls back to a fixed message before code 2 is sent.
                if (TextUtils.isEmpty(err)) {
                    err = "(MixSDK)获取角色列表失败，请稍后再试";
                }
                if (callback != null) {
                    callback.onActionResult(2, err);
                }
            }

            private void onResult(String msg, ArrayList<WelfareRoleItemBean> result) {
                // A null list is reported as code 2 with a fixed message, so the code 1 path only
                // carries a non-null list.
                if (result == null) {
                    callback.onActionResult(2, "(MixSDK)数据异常");
                    return;
                }
                if (callback != null) {
                    callback.onActionResult(1, result);
                }
            }
        });

        // The choice of executor follows supportsExecutor(): the shared thread pool when it is
        // true, otherwise AsyncTask's default.
        if (KeyboardUtils.supportsExecutor()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }
}
