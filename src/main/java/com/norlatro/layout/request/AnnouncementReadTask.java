/*
 * Sends a request that marks announcements as read and reports the outcome through an
 * ActionCallBack. markAnnouncementRead first cancels any unfinished earlier request. It then
 * builds a RequestTask whose background step calls ServerApi.markNoticeRead with ids and userId,
 * and runs it on the AsyncTask thread pool. On success the callback gets code 1 with the result;
 * on error it gets code 2 with null.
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
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.realname.ServerApi;

/**
 * 公告标记为已读
 */

public class AnnouncementReadTask extends BaseAction {
	/**
	 * Holds the most recently started request so cancelTask can reach it; it stays null until the
	 * first call.
	 */
	RequestTask task;

	public AnnouncementReadTask(Context context) {
		super(context);
	}

	public void cancelTask() {
		// A finished task is left alone; only an unfinished one is sent onCancel.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.onCancel();
		}
	}
	public void markAnnouncementRead(String ids,String userId,final ActionCallBack callback){
		cancelTask();
		task = new RequestTask(mContext, new RequestCallBack() {
			@Override
			public void onPreExecute() {

			}

			@Override
			public ResultWrapper doInBackground() throws RequestException {
				try {
					return ServerApi.markNoticeRead(new TypeToken<ResultWrapper>(){}.getType(), ids,userId);
				}catch (Exception e) {
					if(EnvConfig.offlineMode) {
						e.printStackTrace();
					}
					// Any failure is rethrown as a RequestException with a fixed message. The
					// stack trace is printed only when EnvConfig.offlineMode is set.
					throw new RequestException("公告标记为已读标记失败！");
				}
			}

			@Override
			public void onSuccess(String msg, Object result) {

				callback.onActionResult(1,result);
			}

			@Override
			public void onError(String msg, ResultWrapper result) {
				// The toast appears only when EnvConfig.offlineMode is set, and an empty msg falls
				// back to a fixed text; the callback is called either way.
				if (EnvConfig.offlineMode) {
					ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)公告读取失败！" : msg);
				}
				callback.onActionResult(2,null);

			}
		});

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}
}
