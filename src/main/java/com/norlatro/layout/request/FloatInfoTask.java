/*
 * Loads the floating-ball configuration from the server and caches it in SessionHolder.
 * requestFloatInfo cancels any unfinished earlier request, then runs a RequestTask on the
 * AsyncTask thread pool whose background step calls ServerApi.getFloatBallData. On success, the
 * FloatInfoResponse is stored in SessionHolder, and the callback then gets code 1 with the cached
 * value. On error, a toast is shown and the callback gets code 2 with null.
 */
package com.norlatro.layout.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.FloatInfoResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.realname.ServerApi;
import com.norlatro.layout.storage.SessionHolder;

/**
 * 获取浮球信息
 *
 */

public class FloatInfoTask extends BaseAction {

	RequestTask task;

	public FloatInfoTask(Context context) {
		super(context);
	}

	public void cancelTask() {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.onCancel();
		}
	}


	public void requestFloatInfo(final ActionCallBack callback) {
		cancelTask();
		task = new RequestTask(mContext, new RequestCallBack() {
			@Override
			public void onPreExecute() {

			}
			@Override
			public ResultWrapper doInBackground() throws RequestException {
				try {
					// The anonymous TypeToken subclass keeps the full generic type
					// ResultWrapper<FloatInfoResponse> at run time, which a plain class literal
					// cannot express.
					return ServerApi.getFloatBallData(new TypeToken<ResultWrapper<FloatInfoResponse>>(){}.getType());
				}catch (Exception e) {
					if(EnvConfig.offlineMode) {
						e.printStackTrace();
					}
					throw new RequestException("悬浮球配置信息获取失败");
				}
			}



			@Override
			public void onSuccess(String msg, Object result) {
				// The success result must be a FloatInfoResponse; any other type throws
				// ClassCastException at this cast.
				onFloatInfoResult(msg, (FloatInfoResponse) result);
			}

			@Override
			public void onError(String msg, ResultWrapper result) {

				// Unlike the announcement task, this toast appears on every error, not only under
				// EnvConfig.offlineMode.
				ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)悬浮球信息加载失败！" : msg);
				callback.onActionResult(2,null);

			}

			public void onFloatInfoResult (String msg, FloatInfoResponse result){

				SessionHolder.setFloatInfo(result);
				// The callback gets whatever SessionHolder.getFloatInfo returns after the store,
				// not the local result directly.
				callback.onActionResult(1,SessionHolder.getFloatInfo());
			}
		});

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}



}
