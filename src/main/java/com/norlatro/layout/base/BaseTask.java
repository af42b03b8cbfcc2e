/*
 * Runs a caller-supplied request off the main thread and maps its outcome to a callback.
 * doInBackground delegates to runRequest, which checks the cancel flag and the network, calls
 * RequestCallBack.doInBackground and turns the result into code 1, 2 or 3. onPostExecute passes
 * that code to handleResult, which picks a message and calls onSuccess or onError unless the task
 * was cancelled. The cancelled flag and the stored result are shared between the worker and main
 * threads, and subclasses only supply getExpectedState.
 */
package com.norlatro.layout.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.ValidateUtils;
import com.ylwl.fixpatch.AntilazyLoad;

public abstract class BaseTask extends AsyncTask<Void, Integer, Integer> {
    private RequestCallBack callBack;
    private boolean cancelled = false;
    private Object result;
    private Context mContext;

    /**
     * State a response must carry to count as success; a response with a null state skips this
     * check entirely.
     */
    public abstract String getExpectedState();

    public BaseTask(Context mContext, RequestCallBack callback) {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.callBack = callback;
        this.mContext = mContext;
    }

    // Result codes: 1 success, 2 failed, 3 no network
    protected Integer runRequest(Void... params) {
        try {
            // A task cancelled before its work starts reports code 3, the same as no network.
            if (cancelled) {
                return 3;
            }

            if (!ValidateUtils.isNetworkAvailable(mContext)) {
                return 3;
            }

            if (callBack != null) {
                result = callBack.doInBackground();

                if (result == null) {
                    return 2;
                }

                if (!(result instanceof ResultWrapper)) {
                    return 2;
                }

                // Any error_code fails the request even when the state matches; e.g. the expected
                // state plus an error code still gives 2.
                if (result instanceof ResultWrapper && ((ResultWrapper) result).getError_code() != null) {
                    return 2;
                }

                if (result instanceof ResultWrapper && ((ResultWrapper) result).getState() != null) {
                    if (!((ResultWrapper) result).getState().equals(getExpectedState()))
                        return 2;
                }
            }

        } catch (RequestException e) {
            e.printStackTrace();

            return 2;
        }

        return 1;
    }

    protected void handleResult(Integer integer) {
        super.onPostExecute(integer);
        try {
            String errcMsg = "";
            // Any code other than 1, 2 or 3 keeps result 2 with an empty message.
            int result = 2;
            if (integer == 1) {
                result = 1;
                if (this.result instanceof ResultWrapper) {
                    errcMsg = ((ResultWrapper) this.result).getErrcMsg();
                }
            } else if (integer == 2) {
                result = 2;
                if (this.result != null && this.result instanceof ResultWrapper) {
                    errcMsg = ((ResultWrapper) this.result).getErrcMsg();
                } else {
                    errcMsg = "(MixSDK)加载失败,请稍后重试";
                }
            } else if (integer == 3) {
                errcMsg = "(MixSDK)您的网络未连接，请先连接网络";
                result = 3;
            }

            // Callbacks are suppressed once cancelled; on success the whole result object is
            // passed rather than its data.
            if (!cancelled && callBack != null) {
                if (result == 1) {
                    callBack.onSuccess("", this.result);
                } else {
                    callBack.onError(errcMsg, null);
                }
            }
        } catch (Throwable e) {
            // If a callback above throws, onError is called again with the generic load-failure
            // message.
            if (!cancelled && callBack != null) {
                callBack.onError("(MixSDK)加载失败,请稍后重试", null);
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCancelledResult(Integer result) {
        cancelled = true;
        super.onCancelled(result);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return this.runRequest(params);
    }

    public void onCancel() {
        this.cancelled = true;
        // The flag is set before cancel(true) so runRequest stops at its first check if it has not
        // yet begun.
        this.cancel(true);
    }

    @Override
    protected void onCancelled() {
        this.cancelled = true;
        super.onCancelled();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCancelled(Integer result) {
        onCancelledResult(result);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callBack != null) {
            callBack.onPreExecute();
        }
    }
}
