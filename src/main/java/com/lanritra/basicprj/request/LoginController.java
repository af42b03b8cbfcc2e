/*
 * Runs the login flow for an Activity. login cancels any running DeepLoginTask, shows a loading
 * dialog, and starts a new DeepLoginTask whose result goes to LoginResultCallback. On success the
 * callback stores the token and user name in UserHelper, shows the floating view, and may show a
 * stored notice. It may also start a token check, then calls LoginCallBack.loginSuccess. On
 * failure it clears the user, closes the floating view, logs out, reports loginFaild, and shows
 * the message in a dialog.
 */
package com.lanritra.basicprj.request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanritra.basicprj.bean.NoticeBean;
import com.lanritra.basicprj.bean.UserInfoBean;
import com.lanritra.basicprj.bean.response.LoginResponse;
import com.lanritra.basicprj.dialog.DialogManager;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.LoginCallBack;
import com.lanritra.basicprj.common.ChannelConfig;
import com.lanritra.basicprj.common.CsdkContants;
import com.lanritra.basicprj.common.UserHelper;
import com.lanritra.basicprj.main.MainSDK;
import com.lanritra.basicprj.utils.DeviceUtil;
import com.lanritra.basicprj.utils.LogUtil;

public class LoginController {

    private Activity activity;
    private DeepLoginTask loginTask;
    private LoginCallBack loginCallBack;
    /**
     * Made once in the constructor and reused for every login call.
     */
    private ActionCallBack resultCallback;


    public LoginController(Activity activity, LoginCallBack callback) {
        this.activity = activity;
        loginCallBack = callback;
        resultCallback = new LoginResultCallback(activity);
    }

    public void login(String openid, String token, String logintime) {
        // 取消任务
        if (loginTask != null) {
            // Cancelling the previous task keeps an older login from racing the new one.
            loginTask.cancel();
        }
        // On a destroyed activity the loading dialog is skipped, but the request is still sent.
        if (activity != null && !activity.isDestroyed()) {
            // 显示提示框
            DialogManager.getInstance().showLoading(activity, "登录中...");
        } else {
            LogUtil.e("login activity is destroyed !");
        }
        loginTask = new DeepLoginTask(activity);
        // The device id is read here on the calling thread and sent as the imei argument.
        loginTask.deepLogin(openid, token, logintime,
                DeviceUtil.getDeviceId(activity), resultCallback);
    }

    /**
     * Keeps its own activity field, set from the same constructor argument as the controller's
     * field, so both refer to the same Activity.
     */
    class LoginResultCallback implements ActionCallBack {
        final Activity activity;

        LoginResultCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onActionResult(int actionCode, Object data) {
            // Code 1 carries a LoginResponse. Any other code carries the error message, which the
            // else branch casts to String.
            if (actionCode == 1) {
                LoginResponse resultVo = (LoginResponse) data;
                UserInfoBean bean = new UserInfoBean();
                bean.setToken(resultVo.getToken());
                bean.setUsername(resultVo.getUsername());
                UserHelper.setUserInfo(bean);
                MainSDK.showFloatView(LoginController.this.activity);

                NoticeBean noticeBean = UserHelper.getNoticeBean();
                // The notice comes from UserHelper and may be null. It is shown at login only when
                // showWhere is 1 and the activity is still alive.
                if (noticeBean != null && noticeBean.getShowWhere() == 1) {
                    if (LoginController.this.activity != null && !LoginController.this.activity.isDestroyed()) {
                        DialogManager.getInstance().showNoticeDialog(LoginController.this.activity, noticeBean, null);
                    }
                }

                // The check runs in the background and does not hold up the login: loginSuccess
                // below is called right away. A failed check only logs and shows a toast.
                if (ChannelConfig.isCheckLogin) {
                    new CheckLoginTask(activity).checkLogin(CsdkContants.PID, resultVo.getToken(), new ActionCallBack() {
                        @Override
                        public void onActionResult(int actionCode, Object data) {
                            if (actionCode == 1) {
                                // do nothing
                            } else {
                                LogUtil.e("登录验证失败！-->" + (String) data);
                                Toast.makeText(activity, "登录验证失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                loginCallBack.loginSuccess(bean);
            } else {
                // Clearing the stored user first means nothing reads the old token while the
                // floating view is closed and the user is logged out.
                UserHelper.setUserInfo(null);
                // 登录失败则关闭用户信息悬浮球和悬浮窗
                MainSDK.closeFloatView(LoginController.this.activity);
                MainSDK.logout(LoginController.this.activity);
                loginCallBack.loginFaild(0, (String) data);
                // The hint dialog needs a live activity; loginFaild above is called either way.
                if (activity != null && !activity.isDestroyed()) {
                    showHintDialog(activity, (String) data);
                }
            }
            // Runs after both branches, so the loading dialog opened in login is closed on success
            // and on failure.
            DialogManager.getInstance().dismissLoading();
        }
    }

    public void showHintDialog(Context context, String text) {
        // A null or empty message shows no dialog.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(text);
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
