/*
 * Runs a RequestCallBack's work on AsyncTask's background thread and reports the outcome on the
 * main thread. doInBackground checks cancellation and connectivity, runs callback.doInBackground,
 * and sorts its result into status 1 (success), 2 (failure) or 3 (cancelled or offline).
 * onPostExecute turns that status into a code and message for callback.onResponse. The result
 * field carries the loaded object from the background phase to the main-thread phase.
 */
package com.lanritra.basicprj.base;

import android.content.Context;
import android.os.AsyncTask;

import com.lanritra.basicprj.bean.response.ResultWrapper;
import com.lanritra.basicprj.callback.RequestCallBack;
import com.lanritra.basicprj.common.ChannelConfig;
import com.norlatro.layout.util.ValidateUtils;

/**
 * 异步请求处理类
 *
 */
public class RequestTask extends AsyncTask<Void, Void, Integer> {

    private RequestCallBack callBack;// 请求回调
    private Context context;// 上下文参数
    private Object result;// 加载结果
    private boolean cancelled = false;

    public RequestTask(Context mContext, RequestCallBack mCallBack) {
        this.callBack = mCallBack;
        this.context = mContext;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        if (callBack != null) {
            callBack.onPreExecute();
        }
    }

    @Override
    public Integer doInBackground(Void... params) {

        try {
            if (cancelled) {
                return 3;
            }

            if (!ValidateUtils.isNetworkAvailable(context)) {
                return 3;
            }

            if (callBack != null) {
                result = callBack.doInBackground();

                if (result == null) {
                    return 2;
                } else {
                    // 渠道类型为 7 时状态 "0" 视为失败，其余状态统一改为 "1"；其他渠道仅状态 "1" 视为成功
                    if (ChannelConfig.channelType == 7) {
                        // A non-null result that is not a ResultWrapper counts as success on every
                        // channel. For example, state "2" becomes "1" and gives 1 on channel 7,
                        // but gives 2 on any other channel.
                        if(result instanceof ResultWrapper){
                            if ("0".equals(((ResultWrapper) result).getState())) {
                                return 2;
                            } else {
                                ((ResultWrapper) result).setState("1");
                            }
                        }
                    } else {
                        if (result instanceof ResultWrapper && !"1".equals(((ResultWrapper) result).getState())) {
                            return 2;
                        }
                    }
                    return 1;
                }
            }
            // Without a callback there is nothing to run, so the task reports success with a null
            // result.
            return 1;
        } catch (Exception e) {
            // Any exception thrown by the callback's work ends up as status 2.
            e.printStackTrace();
        }
        return 2;
    }

    @Override
    public void onPostExecute(Integer statusCode) {
        super.onPostExecute(statusCode);

        int resultCodeTemp = 0;
        String errorMsg = "";
        if (statusCode == 1) {
            resultCodeTemp = 1;
        } else if (statusCode == 2) {
            resultCodeTemp = 2;
            errorMsg = "网络加载失败，请稍后重试";

            // A ResultWrapper's own error message replaces the default text, for example when its
            // state was "0" on channel 7.
            if (result != null && result instanceof ResultWrapper) {
                errorMsg = ((ResultWrapper) result).getErrcMsg();
            }
        } else if (statusCode == 3) {
            resultCodeTemp = 3;
            errorMsg = "您的网络未连接，请先连接网络";
        }

        if (callBack != null) {
            callBack.onResponse(resultCodeTemp, errorMsg, result);
        }
    }

    public void cancelTask() {
        // cancel(true) interrupts the running thread, and AsyncTask then calls onCancelled instead
        // of onPostExecute, so callback.onResponse is not reached.
        cancelled = true;
        cancel(true);

    }

    @Override
    public void onCancelled() {
        cancelled = true;

        super.onCancelled();

    }

    @Override
    public void onCancelled(Integer result) {
        cancelled = true;

        super.onCancelled(result);
    }

}
