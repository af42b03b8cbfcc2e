/*
 * Fetches one page of title templates for a gear and reports to ActionCallBack: code 1 with the
 * parsed RebateTitleListInfo payload, or code 2 with a message. Each load first calls cancel() on
 * this instance's unfinished earlier task, then replaces requestTask. requestClaim is only a
 * second way into the same load.
 */
package com.norlatro.layout.welfare;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.welfare.RebateTitleListInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.realname.RebateApi;
import com.norlatro.layout.util.KeyboardUtils;

import java.lang.reflect.Type;

/**
 * 称号模板列表：申请称号前的查询与称号申请页的分页列表
 */
public class GearClaimLoader extends BaseAction {

    /**
     * The latest task. It is null before the first load and stays set after the task finishes,
     * which is why cancel() also checks the status.
     */
    private RequestTask requestTask;

    public GearClaimLoader(Context context) {
        super(context);
    }

    public void cancel() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }

    /**
     * 申请称号：先查询该挡位的称号模板，成功后才打开称号申请页
     */
    public void requestClaim(ActionCallBack callback, int currentPage, int pageSize, int gearId) {
        // The same arguments are passed straight on, so this also cancels a load still running on
        // this instance. What follows a code 1 is up to the callback.
        loadTitleList(callback, currentPage, pageSize, gearId);
    }

    public void loadTitleList(final ActionCallBack callback, int currentPage, int pageSize, int gearId) {
        cancel();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // The anonymous TypeToken subclass keeps the full generic type, so the payload
                    // is parsed as RebateTitleListInfo instead of having its type erased.
                    Type type = new TypeToken<ResultWrapper<RebateTitleListInfo>>() {
                    }.getType();
                    return RebateApi.getRebateTitleTempList(type, currentPage, pageSize, gearId);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RequestException("(MixSDK)获取称号模板失败，请稍后再试");
                }
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(String msg, Object obj) {
                if (callback != null) {
                    callback.onActionResult(1, obj);
                }
            }

            @Override
            public void onError(String err, ResultWrapper resultWrapper) {
                // A null or empty error gets the same fallback text, so code 2 always carries a
                // non-empty message.
                if (TextUtils.isEmpty(err)) {
                    err = "(MixSDK)获取称号模板失败，请稍后再试";
                }
                if (callback != null) {
                    callback.onActionResult(2, err);
                }
            }
        });

        if (KeyboardUtils.supportsExecutor()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }
}
