/*
 * Stand-in for the wsdk channel SDK (sign-in and billing), which can't be had here. It lets the
 * csdk adapter Shangjinv3_lib run: init succeeds; login asks for an account and password in a
 * plain dialog and signs in whoever is typed there, the token being the MD5 of the two; LoginOut
 * signs out; pay answers not paid (only a test's own answerPaidForTest call changes that); the
 * exit dialog reports the player's choice. Listeners are called on the main thread, as a channel
 * SDK would.
 */
package com.sum.wsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sum.wsdk.domain.PayInfor;
import com.sum.wsdk.domain.RoleInfo;
import com.sum.wsdk.domain.UserInfo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class WsdkManger {
    public interface LoginLinstener {
        void onSuccess(UserInfo userInfo);

        void onFailed(String message);
    }

    public interface PayLinstener {
        void onSuccess(String orderid);

        void onCancel(String orderid);

        void onFailed(String orderid);
    }

    public interface InitLinstener {
        void onSuccess();

        void onFailed();
    }

    public interface LoginOutLinstener {
        void onSuccess();

        void onFailed();
    }

    public interface SwitchUserLinstener {
        void onSuccess(UserInfo userInfo);

        void onFailed();
    }

    public interface ExitLinstener {
        void onSuccess();

        void onFailed();
    }

    private static WsdkManger instance;
    private static boolean paid;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoginLinstener loginLinstener;
    private PayLinstener payLinstener;
    private InitLinstener initLinstener;
    private LoginOutLinstener loginOutLinstener;
    private ExitLinstener exitLinstener;
    private UserInfo user;
    private RoleInfo roleInfo;

    public static synchronized WsdkManger getInstance(Context context) {
        if (instance == null) {
            instance = new WsdkManger();
        }
        return instance;
    }

    /** For tests only: from now on pay answers paid (true) or not paid (false). */
    public static void answerPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    public void setLoginLinstener(LoginLinstener l) {
        loginLinstener = l;
    }

    public void setPayLinstener(PayLinstener l) {
        payLinstener = l;
    }

    public void setInitLinstener(InitLinstener l) {
        initLinstener = l;
    }

    public void setLoginOutLinstener(LoginOutLinstener l) {
        loginOutLinstener = l;
    }

    public void setSwitchUserLinstener(SwitchUserLinstener l) {
        // this stand-in has no account menu of its own, so no switch starts here
    }

    public void setExitLinstener(ExitLinstener l) {
        exitLinstener = l;
    }

    public void init(Activity activity) {
        handler.post(() -> initLinstener.onSuccess());
    }

    /** Asks for an account (android.R.id.text1) and a password (android.R.id.text2). */
    public void login(Activity activity) {
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        EditText account = new EditText(activity);
        account.setId(android.R.id.text1);
        account.setHint("账号");
        EditText password = new EditText(activity);
        password.setId(android.R.id.text2);
        password.setHint("密码");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(account);
        form.addView(password);
        new AlertDialog.Builder(activity).setTitle("wsdk 登录").setView(form).setCancelable(false)
                .setPositiveButton("登录", (d, w) -> {
                    String name = account.getText().toString().trim();
                    if (name.isEmpty()) {
                        loginLinstener.onFailed("账号为空");
                        return;
                    }
                    user = new UserInfo(name, md5(name + ":" + password.getText()),
                            String.valueOf(System.currentTimeMillis() / 1000));
                    loginLinstener.onSuccess(user);
                })
                .setNegativeButton("取消", (d, w) -> loginLinstener.onFailed("取消登录"))
                .show();
    }

    public void LoginOut(Activity activity) {
        user = null;
        handler.post(() -> loginOutLinstener.onSuccess());
    }

    public void setRoleInfo(RoleInfo info) {
        roleInfo = info;
    }

    public void pay(Activity activity, PayInfor payInfor) {
        String orderId = payInfor.getCpOrderID();
        handler.post(() -> {
            if (paid) {
                payLinstener.onSuccess(orderId);
            } else {
                payLinstener.onFailed(orderId);
            }
        });
    }

    public void showExitDialod(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", (d, w) -> exitLinstener.onSuccess())
                .setNegativeButton("取消", (d, w) -> exitLinstener.onFailed())
                .show();
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
