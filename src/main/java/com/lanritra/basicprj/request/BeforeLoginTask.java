/*
 * Sends a channel token to the server on a background thread and reports the outcome to an
 * ActionCallBack. It reports code 1 with the response's data when the request succeeded and the
 * state is "1"; otherwise it reports code 2 with a message. beforeLogin builds a RequestTask whose
 * doInBackground makes the request and whose onResponse turns the result into a callback. Each
 * call overwrites the task and callBack fields with new ones.
 */
package com.lanritra.basicprj.request;

import android.content.Context;
import android.os.AsyncTask;

import com.lanritra.basicprj.base.BaseControl;
import com.lanritra.basicprj.base.RequestTask;
import com.lanritra.basicprj.bean.response.BeforeLoginDataBean;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.RequestCallBack;
import com.lanritra.basicprj.utils.DeviceUtil;
import com.lanritra.basicprj.utils.http.RequestApi;

public class BeforeLoginTask extends BaseControl {
	
	private RequestTask task;
	private ActionCallBack callBack;
	
	public BeforeLoginTask(Context mContext) {
		super(mContext);
	}

	
	
	public void beforeLogin(final String channelToken, ActionCallBack actionCallBack) {
		callBack = actionCallBack;
		
		task = new RequestTask(context, new RequestCallBack() {
			@Override
			public void onPreExecute() {}
			@Override
			public Object doInBackground() {
				BeforeLoginDataBean beforeLoginBean = null;
				try {
					// Any exception here is printed and swallowed, and null is returned, so
					// onResponse gets a null result rather than an error from this step.
					beforeLoginBean = (BeforeLoginDataBean) RequestApi.beforeLogin(BeforeLoginDataBean.class, channelToken);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return beforeLoginBean;
			}

			@Override
			public void onResponse(int errorCode, String msg, Object result) {
				try {
					
					// Code 1 is the success signal from RequestTask. A null bean, or a state other
					// than "1", still goes to the code-2 branch with RequestTask's message.
					if(errorCode == 1) {
						BeforeLoginDataBean resultVo = (BeforeLoginDataBean) result;
						if(resultVo != null && resultVo.getState().equals("1")) {
							if (callBack != null) {
								callBack.onActionResult(1, resultVo.getData());
							}
						} else {
							if (callBack != null) {
								callBack.onActionResult(2, msg);
							}
						}
					} else {
						if (callBack != null) {
							callBack.onActionResult(2, msg);
						}
					}

				} catch(Exception e) {
					e.printStackTrace();
					if (callBack != null) {
						// Any exception while reading the response, such as a failed cast, is
						// reported as code 2 with a fixed parse-error message instead of msg.
						callBack.onActionResult(2, "数据解析异常");
					}
				}
			}
		});
		// From Honeycomb on, the thread-pool executor lets this request run alongside other tasks;
		// older devices use plain execute().
		if (DeviceUtil.isHoneycombOrLater()) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}
}
