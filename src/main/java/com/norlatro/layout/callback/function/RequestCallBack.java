package com.norlatro.layout.callback.function;

import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.bean.response.ResultWrapper;

/**
 * A request run by RequestTask/BaseTask: onPreExecute on the main thread, doInBackground on a
 * worker, then onSuccess or onError on the main thread.
 */
public interface RequestCallBack {
    void onPreExecute();

    /**
     * Runs on a worker thread, so it must not touch views or dialogs.
     */
    ResultWrapper doInBackground() throws RequestException;

    void onSuccess(String msg, Object data);

    /**
     * The result can still carry the server's reply, alongside the message.
     */
    void onError(String msg, ResultWrapper result);
}
