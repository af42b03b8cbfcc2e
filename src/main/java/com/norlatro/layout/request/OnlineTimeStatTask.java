/*
 * Uploads an online-time statistic for a user and tells no caller about the outcome.
 * uploadOnlineStat cancels any unfinished earlier upload, then runs a RequestTask on the AsyncTask
 * thread pool whose background step calls ServerApi.reportOnlineTime with userId and onlineStat.
 * Both onSuccess and onError are empty, so the result is dropped.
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

public class OnlineTimeStatTask extends BaseAction {
	RequestTask task;

	public OnlineTimeStatTask(Context context) {
		super(context);
	}

	public void cancelTask() {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.onCancel();
		}
	}
	/**
	 * If a previous upload from this object has not finished, it is asked to cancel before the new
	 * one starts, so rapid calls may keep only the last upload.
	 */
	public void uploadOnlineStat(String userId, String onlineStat){
		cancelTask();
		task = new RequestTask(mContext, new RequestCallBack() {
			@Override
			public void onPreExecute() {

			}

			@Override
			public ResultWrapper doInBackground() throws RequestException {
				try {
					return ServerApi.reportOnlineTime(new TypeToken<ResultWrapper>(){}.getType(),userId,onlineStat);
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
