/*
 * Fetches notice data from the server and stores it in UserHelper when it has a non-empty url;
 * LoginController reads it later after login. getNotice runs a RequestTask and reports code 1 with
 * the notice data, or code 2 with an empty string. Unlike the login tasks it has no cancel method,
 * and each call overwrites the task field.
 */
package com.lanritra.basicprj.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanritra.basicprj.base.BaseControl;
import com.lanritra.basicprj.base.RequestTask;
import com.lanritra.basicprj.base.CsdkException;
import com.lanritra.basicprj.bean.response.NoticeResponse;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.RequestCallBack;
import com.lanritra.basicprj.common.ChannelConfig;
import com.lanritra.basicprj.common.UserHelper;
import com.lanritra.basicprj.utils.DeviceUtil;
import com.lanritra.basicprj.utils.http.RequestApi;

public class NoticeTask extends BaseControl {
	
	private RequestTask task;
	private ActionCallBack callBack;
	
	public NoticeTask(Context mContext) {
		super(mContext);
	}

	
	
	public void getNotice(ActionCallBack actionCallBack) {
		callBack = actionCallBack;
		
		task = new RequestTask(context, new RequestCallBack() {
			@Override
			public void onPreExecute() {}
			@Override
			public Object doInBackground() throws CsdkException {
				try {
					// Request errors are printed and rethrown as a CsdkException with a fixed
					// message.
					return (NoticeResponse) RequestApi.getNoticeData(NoticeResponse.class);
				} catch (Exception e) {
					 e.printStackTrace();
					 throw new CsdkException("广告信息获取失败！");
				} 
			}

			@Override
			public void onResponse(int errorCode, String msg, Object result) {
				try {
					if(errorCode == 1) {
						NoticeResponse noticeBean = (NoticeResponse) result;
						// A notice without a url is not stored in UserHelper, but it is still
						// passed to the callback with code 1.
						if (noticeBean != null && noticeBean.getData() != null && !TextUtils.isEmpty(noticeBean.getData().getUrl())) {
							UserHelper.setNoticeBean(noticeBean.getData());
						}
						if (callBack != null) {
							// With a null response this call throws, and the catch below reports
							// code 2 instead.
							callBack.onActionResult(1, noticeBean.getData());
						}
					} else {
						if (callBack != null) {
							// Failures carry an empty string, not RequestTask's message.
							callBack.onActionResult(2, "");
						}
					}

				} catch(Exception e) {
					// Stack traces are printed only when ChannelConfig.isDebug is set.
					if (ChannelConfig.isDebug) {
						e.printStackTrace();
					}
					if (callBack != null) {
						callBack.onActionResult(2, "");
					}
				}
			}
		});
		if (DeviceUtil.isHoneycombOrLater()) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}
}
