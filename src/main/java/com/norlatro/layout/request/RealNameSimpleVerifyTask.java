/*
 * Submits a real name, an identity card number and a token, then turns the server reply into
 * toasts, dialogs, session updates and ActionCallBack codes. verifyRealNameSimple cancels any
 * unfinished earlier request and runs a RequestTask whose background step calls
 * ServerApi.submitRealNameAccount. onSuccess passes the RealNameVerifiedInfo to onVerifyResult,
 * which branches on its isIdVerified value. onError branches on whether a ResultWrapper came back
 * and on its state. The user info in SessionHolder changes only while MixSDK.isLogin() is true.
 */
package com.norlatro.layout.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.RealNameInfo;
import com.norlatro.layout.bean.RealNameVerifiedInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.dialog.MessageDialog;
import com.norlatro.layout.receiver.FloatWindowHelper;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.realname.ServerApi;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.KeyboardUtils;

/**
 *
 *  实名认证
 *
 */

public class RealNameSimpleVerifyTask extends BaseAction{

	private RequestTask task;

	public  RealNameSimpleVerifyTask(Context context){
		super(context);
	}

	public void cancelTask(){
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.onCancel();
		}
	}


	/**
	 * Callback codes: 1 with msg for "1"; 2 with the info object for "0" or "3"; 5 with msg after
	 * the pending dialog closes; from onError, 2 with "2", "1" or null.
	 */
	public void verifyRealNameSimple(final ActionCallBack callback, final  String realName, final  String identityCard,final  String token ) {

		cancelTask();

		task = new RequestTask(mContext, new RequestCallBack() {
			@Override
			public ResultWrapper doInBackground() throws RequestException {
				try {
					return ServerApi.submitRealNameAccount(new TypeToken<ResultWrapper<RealNameVerifiedInfo>>() {
					}.getType(), realName, identityCard,token);
				} catch (Exception e) {
					// The stack trace is always printed here, with no EnvConfig check. Any
					// exception becomes a RequestException carrying the fallback message.
					e.printStackTrace();
					throw new RequestException("(MixSDK)实名认证失败，请稍后再试");
				}
			}

			@Override
			public void onPreExecute() {

			}

			@Override
			public void onSuccess(String msg, Object result) {
				onVerifyResult(msg, (RealNameVerifiedInfo) result);
			}

			@Override
			public void onError(String msg, ResultWrapper result) {
				// A null wrapper gives no server state to inspect, so only a toast and code 2 with
				// null follow.
				if (result == null) {
					ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)实名认证失败，请稍后再试" : msg);
					callback.onActionResult(2, null);
				} else {
					// For state "22", the server message is shown in a dialog, and code 2 with "2"
					// is reported only after the user presses its button.
					if ("22".equals(result.getState())) {
						// The one-element array lets the click listener, created as a constructor
						// argument, reach the dialog that is still being built, which a plain
						// local variable could not do.
						final MessageDialog[] dialogRef = {null};
						dialogRef[0] = new MessageDialog(mContext, "提示", msg, "", "知道了", null, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialogRef[0].dismiss();
								if (callback != null) {
									callback.onActionResult(2, "2");
								}
							}
						});
						dialogRef[0].show();
					} else {
						ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)实名认证失败，请稍后再试" : msg);
						if (callback != null) {
							// For state "1", code 2 carries "1"; for any other state it carries
							// null.
							if (result != null && "1".equals(result.getState())) {
								callback.onActionResult(2, "1");
							} else {
								callback.onActionResult(2, null);
							}
						}

					}
				}
			}

			public void onVerifyResult(String msg,RealNameVerifiedInfo result){


				// "0" and "3" both count as failure: the info object goes back with code 2, and
				// the session's verified data is cleared. For any value outside "0" to "3", no
				// branch runs and the callback is never called.
				if("0".equals(result.getIsIdVerified()) || "3".equals(result.getIsIdVerified())) {

					ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)实名认证失败，请稍后再试" : msg);

					if (callback != null) {
						callback.onActionResult(2, result);
					}
					if(MixSDK.isLogin()) {
						SessionHolder.getUserInfo().setIsIdVerified(result.getIsIdVerified());
						SessionHolder.getUserInfo().setVerifiedData(null);
					}

				} else if("1".equals(result.getIsIdVerified())) {

					ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)实名认证成功" : msg);

					// The name and card number submitted by the caller, not server values, are
					// stored on FloatWindowHelper and, through newInstance(), in the logged-in
					// user's info.
					RealNameInfo vResult = new RealNameInfo();
					vResult.setRealName(realName);
					vResult.setIdentityCard(identityCard);
					FloatWindowHelper.setVerifiedData(vResult);

					if(MixSDK.isLogin()) {
						SessionHolder.getUserInfo().setIsIdVerified("1");
						SessionHolder.getUserInfo().setVerifiedData(vResult.newInstance());
					}

					if (callback != null) {
						callback.onActionResult(1, msg);
					}

				} else if("2".equals(result.getIsIdVerified())) {

					// For a pending review, FloatWindowHelper's verification is reset, and code 5
					// arrives only after the user dismisses the dialog.
					FloatWindowHelper.resetVerification();
					if(MixSDK.isLogin()) {
						SessionHolder.getUserInfo().setIsIdVerified("2");
					}
					final MessageDialog[] dialogRef = {null};
					dialogRef[0] = new MessageDialog(mContext, "提示", "已提交实名认证信息，请等待认证结果~", "", "先玩一会", null, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialogRef[0].dismiss();
							if (callback != null) {
								callback.onActionResult(5, msg);
							}
						}
					});
					dialogRef[0].show();
				}

			}
		});


		// When KeyboardUtils.supportsExecutor() returns true, the task runs on the shared thread
		// pool; otherwise plain execute() is used.
		if(KeyboardUtils.supportsExecutor()) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			task.execute();
		}
	}
}
