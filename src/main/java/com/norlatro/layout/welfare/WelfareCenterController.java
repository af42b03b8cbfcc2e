/*
 * Loads one page of welfare center data off the main thread and reports the result to an
 * ActionCallBack. The callback gets result code 1 with a WelfareCenterBean, or code 2 with a
 * message. Each load first cancels the previous RequestTask if it has not finished, so the task
 * field always refers to the latest request.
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
import com.norlatro.layout.bean.welfare.WelfareCenterBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.realname.RebateApi;
import com.norlatro.layout.util.KeyboardUtils;

public class WelfareCenterController extends BaseAction {
    private RequestTask task;

    public WelfareCenterController(Context context) {
        super(context);
    }

    /**
     * Does nothing when no task was started or when the last one has already finished.
     */
    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * 加载福利中心数据
     *
     * @param callBack    接口回调
     * @param channel     渠道
     * @param page        当前页数
     * @param pageSize    每页数量
     */
    @SuppressWarnings("unchecked")
    public void loadWelfareCenter(final ActionCallBack callBack, String channel, int page, int pageSize) {
        // An older request that is still running is cancelled, not left running alongside the new
        // one.
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper<WelfareCenterBean> doInBackground() throws RequestException {
                try {
                    ResultWrapper<WelfareCenterBean> result =  RebateApi.getRebateList(new TypeToken<ResultWrapper<WelfareCenterBean>>() {
                    }.getType(), channel, page, pageSize);
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RequestException("(MixSDK)获取福利中心数据失败，请稍后再试");
                }
            }


            // A null bean is reported as code 2, so code 1 always comes with non-null data.
            public void handleWelfare(String msg, WelfareCenterBean welfareCenterBean) {
                if (welfareCenterBean != null) {
                    if (callBack != null) {
                        callBack.onActionResult(1, welfareCenterBean);
                    }
                } else {  // 数据为空
                    if (callBack != null) {
                        callBack.onActionResult(2, "数据获取异常");
                    }
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                // The cast expects the success data to be a WelfareCenterBean; any other type
                // throws ClassCastException.
                handleWelfare(msg, (WelfareCenterBean) data);
            }

            @Override
            public void onError(String msg, ResultWrapper data) {
                // A null or empty message is replaced with a fixed fallback text before it is
                // passed on.
                if (TextUtils.isEmpty(msg)) {
                    msg = "(MixSDK)获取公告列表失败，请稍后再试";
                }
                if (callBack != null) {
                    callBack.onActionResult(2, msg);
                }
            }
        });
        // The thread pool executor lets this request run alongside other AsyncTasks; the fallback
        // execute() uses the platform's default scheduling.
        if (KeyboardUtils.supportsExecutor()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

}
