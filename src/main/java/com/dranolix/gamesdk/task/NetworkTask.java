/*
 * Maps an OUniRequestCallBack request to a status code across the AsyncTask phases. onPreExecute
 * forwards to the callback. doInBackground checks the cancel flag and connectivity, runs the
 * callback's request and asks the subclass's isSuccess. onPostExecute turns the code into a
 * message and passes code, message and result to onResponse.
 */
package com.dranolix.gamesdk.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.dranolix.gamesdk.callback.OUniRequestCallBack;

/**
 * 异步请求处理类: runs the callback's request on a worker thread and reports 1 (success), 2
 * (request or result failure) or 3 (no network) on the UI thread; a cancelled task reports
 * nothing. Subclasses say which results count as success.
 */
public abstract class NetworkTask extends AsyncTask<Void, Void, Integer> {
    private OUniRequestCallBack callBack;
    private Context context;
    /**
     * Written on the worker thread and read in onPostExecute. It stays null when the request
     * throws or is skipped.
     */
    private Object result;
    private boolean cancelled = false;

    public NetworkTask(Context context, OUniRequestCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    protected abstract boolean isSuccess(Object result);

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callBack != null) {
            callBack.onPreExecute();
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            // Checked before the request, so a task cancelled before doInBackground starts never
            // runs the callback's work.
            if (cancelled || !isNetworkAvailable()) {
                return 3;
            }
            if (callBack == null) {
                // With no callback there is nothing to run, and the task counts as a success.
                return 1;
            }
            result = callBack.doInBackground();
            // isSuccess is called only with a non-null result. A null result gives 2 without
            // asking the subclass.
            return result != null && isSuccess(result) ? 1 : 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the request or isSuccess throws.
        return 2;
    }

    @Override
    protected void onPostExecute(Integer statusCode) {
        super.onPostExecute(statusCode);
        // Status 1 leaves the message as an empty string, not null.
        String errorMsg = "";
        if (statusCode == 2) {
            errorMsg = "网络加载失败，请稍后重试";
        } else if (statusCode == 3) {
            errorMsg = "您的网络未连接，请先连接网络";
        }
        if (callBack != null) {
            callBack.onResponse(statusCode, errorMsg, result);
        }
    }

    public void onCancel() {
        cancelled = true;
        // cancel(true) may interrupt the worker thread. The flag covers the case where
        // doInBackground has not begun yet.
        cancel(true);
    }

    @Override
    protected void onCancelled() {
        cancelled = true;
        super.onCancelled();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // With no ConnectivityManager the network counts as available. Otherwise there must be an
        // active network that reports itself available.
        return cm == null || (info != null && info.isAvailable());
    }
}
