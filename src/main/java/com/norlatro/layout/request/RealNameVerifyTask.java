/*
 * Submits a real name, identity card, phone number, verification code and token. It turns the
 * server reply into toasts, dialogs, session updates and ActionCallBack codes. verifyRealName
 * cancels any unfinished earlier request, then runs a RequestTask whose background step calls
 * ServerApi.submitRealName. onSuccess hands the RealNameVerifiedInfo to onVerifyResult, which
 * branches on isIdVerified. onError branches on whether a ResultWrapper came back and on its
 * state. SessionHolder's user info is touched only while MixSDK.isLogin() is true.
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
 * 实名认证
 *
 */


public class RealNameVerifyTask  extends BaseAction{

	/**
	 * Latest request from this object; cancelTask uses it to stop an unfinished one before a new
	 * submission.
	 */
	private RequestTask task;

	public RealNameVerifyTask(Context context){
		super(context);
	}
	public void cancelTask() {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.onCancel();
		}
	}

	/**
	 * Callback codes: 1 with msg for "1"; 2 with "3", then 2 with "4", for "0" or "3"; 5 with msg
	 * after the pending dialog closes; from onError, 2 with "2", "1" or null.
	 */
	public void verifyRealName(final ActionCallBack callback,final  String realName, final  String identityCard, final String phone, final  String verCode,final  String token) {

		cancelTask();
		task = new RequestTask(mContext, new RequestCallBack() {
			@Override
			public ResultWrapper doInBackground() throws RequestException {
				try {
					return ServerApi.submitRealName(new TypeToken<ResultWrapper<RealNameVerifiedInfo>>(){}.getType(),realName,identityCard,phone,verCode,token);
				}catch (Exception e){
					e.printStackTrace();
					// Every exception is logged with no EnvConfig check and replaced by a
					// RequestException carrying the fallback text.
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
			public void onError(String msg,ResultWrapper result) {

				// A null wrapper carries no state, so the user sees a toast and the caller gets
				// code 2 with null.
				if (result == null) {
					ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)实名认证失败，请稍后再试" : msg);
					callback.onActionResult(2,null);
				} else {
					// State "22" shows the server message in a dialog, and code 2 with "2" is
					// reported only when the user presses its button.
					if ("22".equals(result.getState())) {
						// The array holder lets the listener, passed into the dialog's
						// constructor, reach the dialog after it is assigned.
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
						if(callback != null ){
							// State "1" maps to code 2 with "1"; any other state maps to null.
							if ( result != null && "1".equals(result.getState())) {
								callback.onActionResult(2,"1");
							} else {
								callback.onActionResult(2,null);
							}
						}

					}
				}
			}

			public void onVerifyResult(final String msg,RealNameVerifiedInfo result){

				// When isIdVerified is null or empty, the method returns with no toast, dialog or
				// callback, so the caller hears nothing.
				if(TextUtils.isEmpty(result.getIsIdVerified())){
					return ;
				}else if("0".equals(result.getIsIdVerified()) || "3".equals(result.getIsIdVerified())){
					// For "0" or "3", the callback fires twice: at once with code 2 and "3", and
					// again with code 2 and "4" when the dialog button is pressed.
					if(callback !=null){
						callback.onActionResult(2,"3");
					}
					final MessageDialog[] dialogRef = {null};
					// An empty server message falls back to a fixed prompt in the dialog.
					dialogRef[0] = new MessageDialog(mContext, "提示", TextUtils.isEmpty(msg) ? "认证失败，请检查后提交！" : msg, "", "知道了", null, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialogRef[0].dismiss();
							if (callback != null) {
								callback.onActionResult( 2, "4");
							}
						}
					});
					dialogRef[0].show();

					// Copies the failing value into the logged-in user's info and clears its
					// verified data.
					if(MixSDK.isLogin()) {
						SessionHolder.getUserInfo().setIsIdVerified(result.getIsIdVerified());
						SessionHolder.getUserInfo().setVerifiedData(null);
					}
				}else if("1".equals(result.getIsIdVerified())) {
					ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)实名认证成功" : msg);

					// The caller's own realName and identityCard are saved to FloatWindowHelper
					// and, through newInstance(), to the logged-in user's info.
					RealNameInfo vResult = new RealNameInfo();
					vResult.setRealName(realName);
					vResult.setIdentityCard(identityCard);
					FloatWindowHelper.setVerifiedData(vResult);

					if(MixSDK.isLogin()){
						SessionHolder.getUserInfo().setIsIdVerified("1");
						SessionHolder.getUserInfo().setVerifiedData(vResult.newInstance());
					}
					if (callback != null) {
						callback.onActionResult(1, msg);
					}
				}else if("2".equals(result.getIsIdVerified())) {

					// For a pending review, verification on FloatWindowHelper is reset, and code 5
					// waits until the user dismisses the dialog.
					FloatWindowHelper.resetVerification();
					if (MixSDK.isLogin()) {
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

			// When KeyboardUtils.supportsExecutor() returns true, the task runs on the shared
			// thread pool; otherwise execute() is used.
			if(KeyboardUtils.supportsExecutor()) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				task.execute();
			}
	}
}
