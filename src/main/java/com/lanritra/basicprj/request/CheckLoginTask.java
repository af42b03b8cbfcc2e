/*
 * Checks a token for a product id against the server and passes the result to an ActionCallBack.
 * It sends code 1 with the whole ResultWrapper, or code 2 with RequestTask's message. checkLogin
 * first cancels any unfinished task held by this instance, then starts a new RequestTask; cancel
 * can also be called alone.
 */
package com.lanritra.basicprj.request;

import android.content.Context;
import android.os.AsyncTask;

import com.lanritra.basicprj.base.BaseControl;
import com.lanritra.basicprj.base.RequestTask;
import com.lanritra.basicprj.base.CsdkException;
import com.lanritra.basicprj.bean.response.ResultWrapper;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.RequestCallBack;
import com.lanritra.basicprj.utils.DeviceUtil;
import com.lanritra.basicprj.utils.http.RequestApi;

public class CheckLoginTask extends BaseControl {
	
	private RequestTask task;
	private ActionCallBack callBack;
	
	public CheckLoginTask(Context mContext) {
		super(mContext);
	}

	
	
	public void checkLogin(final String pid, final String token, ActionCallBack getCodeCallBack) {
		callBack = getCodeCallBack;
		// Cancelling before the new task is assigned means the field only ever holds the newest
		// request of this instance.
		cancel();
		
		task = new RequestTask(context, new RequestCallBack() {
			@Override
			public void onPreExecute() {}
			@Override
			public Object doInBackground() throws CsdkException {
				try {
					return (ResultWrapper) RequestApi.checkLogin(ResultWrapper.class, pid, token);
				} catch (Exception e) {
					 e.printStackTrace();
					 // Request errors are rethrown as a CsdkException with a fixed message, so the
					 // failure goes to RequestTask rather than returning null.
					 throw new CsdkException("登录验证失败！");
				}
				  
			}

			@Override
			public void onResponse(int errorCode, String msg, Object result) {
				if(errorCode == 1) {
					ResultWrapper resultVo = (ResultWrapper) result;
					// A null wrapper, or a state other than "1", is handled the same way as a
					// failed request.
					if(resultVo != null && resultVo.getState().equals("1")) {
						if (callBack != null) {
							callBack.onActionResult(1, resultVo);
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
			}
		});
		if (DeviceUtil.isHoneycombOrLater()) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}



	public void cancel() {
		// Only a task that exists and has not reached FINISHED is cancelled, so calling this with
		// no task or a finished task does nothing.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancelTask();
		}
	}

}
