package com.dranolix.gamesdk.callback;

import com.dranolix.gamesdk.api.OUniException;

/**
 * onPreExecute runs first, then doInBackground on a worker thread, whose result is passed to
 * onResponse (code 1 success, 2 failure, 3 no network).
 */
public interface OUniRequestCallBack {
    void onPreExecute();

    /**
     * Runs on a worker thread, so it must not touch views. Its return value reaches onResponse.
     */
    Object doInBackground() throws OUniException;

    void onResponse(int code, String message, Object data);
}
