/*
 * Sends one onlineStat string through ServerApi.reportClickData and ignores the reply.
 * uploadOnlineTime cancels any unfinished earlier send, then runs a new RequestTask on the
 * AsyncTask thread pool. Because onSuccess and onError are empty, callers learn nothing about
 * success or failure.
 */
package com.norlatro.layout.request;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.realname.ServerApi;

/**
 * 在线时长统计上传
 */

public class OnlineTimeUploadTask extends BaseAction {
	/**
	 * Keeps the latest request so cancelTask can stop it; it is null before the first upload.
	 */
	RequestTask task;

	public OnlineTimeUploadTask(Context context) {
		super(context);
	}

	public void cancelTask() {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.onCancel();
		}
	}
	public void uploadOnlineTime(String onlineStat){
		cancelTask();
		task = new RequestTask(mContext, new RequestCallBack() {
			@Override
			public void onPreExecute() {

			}

			@Override
			public ResultWrapper doInBackground() throws RequestException {
				try {
					// Unlike OnlineTimeStatTask, no user id is sent; only onlineStat goes to
					// ServerApi.reportClickData.
					return ServerApi.reportClickData(new TypeToken<ResultWrapper>(){}.getType(),onlineStat);
				}catch (Exception e) {
					if(EnvConfig.offlineMode) {
						e.printStackTrace();
					}
					// Any failure becomes a RequestException; the stack trace is printed only when
					// EnvConfig.offlineMode is set.
					throw new RequestException("在线时长统计上传失败");
				}
			}

			@Override
			public void onSuccess(String msg, Object result) {

			}

			@Override
			public void onError(String msg, ResultWrapper result) {

			}
		});

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}
}
