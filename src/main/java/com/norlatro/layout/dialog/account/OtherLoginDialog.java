/*
 * Logs the user in by asking another installed app for authorization. Tapping the app row
 * registers a broadcast receiver once and launches a deep-link URI carrying this package name and
 * ServerConfig.gamePlatId; if nothing can handle it, a two-button prompt offers to open a download
 * URL in a browser. The receiver drops broadcasts whose package name extra is not this app's, and
 * on result "1" closes this dialog and continues login with the returned token and user name;
 * other results only toast. Back and cancel fall back to quick login, and the receiver is
 * unregistered when the dialog detaches.
 */
package com.norlatro.layout.dialog.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialog.MessageDialog;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.login.LoginFlow;
import com.norlatro.layout.storage.SessionHolder;

public class OtherLoginDialog extends BaseNothingDialog {

    public ImageView ivBack;
    public ImageView ivAppIcon;
    public TextView tvAppName;
    public View layoutFun;
    private MessageDialog confirmDialog;

    /**
     * Non-null exactly while registered: created lazily by launchAuthorization and cleared by
     * unregisterReceiver, so repeated taps do not register it twice.
     */
    private AuthResultReceiver authReceiver;

    public OtherLoginDialog(Context context) {
        super(context);
        setCancelable(true);
    }

    private class AuthResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            String result = data.getStringExtra("result");

            String token = data.getStringExtra("token");
            String username = data.getStringExtra("username");
            String packageName = data.getStringExtra("packagename");
            // Results addressed to other packages are ignored; a missing package extra is null and
            // also fails this match.
            if (!TextUtils.equals(packageName, context.getPackageName())) {
                return;
            }

            // A null or empty result is mapped to "" so the switch on a String does not throw; it
            // then reaches the default branch.
            switch (TextUtils.isEmpty(result) ? "" : result) {
                case "1":
                    DialogManager2.getInstance().dismissOtherLoginDialog();
                    // This dialog is closed before the token login starts.
                    new LoginFlow().loginWithBoxToken(mContext, token, username);
                    break;
                case "2":
                    ToastUtils.show("您取消了授权");
                    break;
                case "3":
                    ToastUtils.show("番茄Fun已被占用，请稍后再试");
                    break;
                default:
                    ToastUtils.show("授权失败");
            }
        }
    }

    private void launchAuthorization() {
        // Registered only on the first tap; later taps reuse the same receiver.
        if (authReceiver == null) {
            authReceiver = new AuthResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("ylhzmarket.otherapp.auth");
            mContext.registerReceiver(authReceiver, filter);
        }
        String source = "1";
        String packName = mContext.getPackageName();
        // The URI is built from a fixed type "1", this app's package name and the platform id.
        String uri = String.format("ylhzmarket://otherapp/auth?type=%s&packagename=%s&gameplatid=%s", source, packName, ServerConfig.gamePlatId);

        Intent intent = new Intent();
        intent.setData(Uri.parse(uri));
        // NEW_TASK lets the launch work even when mContext is not an Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity returns null when no installed app handles the URI, which is treated as
        // the other app not being installed.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        } else {
            showNotInstalledDialog(mContext);
        }
    }

    private void showNotInstalledDialog(final Context context) {
        // A prompt still on screen from an earlier tap is closed first so only one is shown.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        String title = "提示";
        String content = "你还未安装番茄Fun，请先安装";
        confirmDialog = new MessageDialog(mContext, title, content, "取消", "安装",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The download URL comes from SessionHolder's stored info; any exception in
                    // this block is caught and only printed.
                    intent.setData(Uri.parse(SessionHolder.getNowTimeInfo().getAppUrl()));
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        // A chooser lets the user pick which browser opens the URL.
                        context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
                    } else {
                        ToastUtils.show("(MixSDK)请下载浏览器");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        confirmDialog.show();
    }

    @Override
    public void initDialog() {
        ivBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_login_other_iv_back");
        ivAppIcon = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_login_other_iv_fun");
        tvAppName = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_login_other_tv_fun");
        layoutFun = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_login_other_layout_fun");
        // Cancelling and the back icon do the same thing: quick login, then dismiss.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SessionHolder.quickLogin(mContext);
                DialogManager2.getInstance().dismissOtherLoginDialog();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionHolder.quickLogin(mContext);
                DialogManager2.getInstance().dismissOtherLoginDialog();
            }
        });
        layoutFun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAuthorization();
            }
        });

        // Fills the row with the other app's label and icon; if it is not installed,
        // NameNotFoundException is printed and the layout's defaults stay.
        PackageManager pm = mContext.getPackageManager();
        String name = null;
        Drawable icon = null;
        try {
            ApplicationInfo info = pm.getApplicationInfo("com.ylwl.market", PackageManager.GET_META_DATA);
            name = pm.getApplicationLabel(info).toString();
            icon = pm.getApplicationIcon(info);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(name)) {
            tvAppName.setText(name);
        }
        if (icon != null) {
            ivAppIcon.setImageDrawable(icon);
        }

    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_login_other");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterReceiver(mContext);
    }

    /**
     * Does nothing once the receiver is cleared, so a repeated call is harmless; the context must
     * be the one the receiver was registered with.
     */
    public void unregisterReceiver(Context context) {
        if (authReceiver != null) {
            context.unregisterReceiver(authReceiver);
            authReceiver = null;
        }
    }
}
