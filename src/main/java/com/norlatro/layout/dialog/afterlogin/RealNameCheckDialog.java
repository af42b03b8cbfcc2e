/*
 * Gates a payment on real-name verification while a loading view shows. When the session is both
 * certificated and pay-restricted, it fetches the user's info; otherwise it passes straight
 * through with result 1. A verified status registers the float window receiver and reports 1.
 * Statuses 0 or 3 explain the requirement and then open the real-name dialog through retryLogin,
 * as does a failed fetch. Any other status explains the failure and reports 3. The check starts in
 * onAttachedToWindow, and the caller's callback receives 1 to go on or 3 to stop.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.dialog.MessageDialog;
import com.norlatro.layout.dialogmanager.DialogManager;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.request.UserInfoRequest;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.receiver.FloatWindowHelper;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.util.DensityUtils;

public class RealNameCheckDialog extends BaseNothingDialog implements DialogInterface.OnCancelListener {

    /**
     * Required: every outcome calls it without a null check.
     */
    private ActionCallBack callback;
    private View loadingView;
    private TextView msgTv;
    /**
     * Window size in dp, applied in show.
     */
    private final int dialogWidth = 260;
    private final int dialogHeight = 80;
    /**
     * Kept so onCancel can stop the fetch; it stays null when no fetch was needed.
     */
    private UserInfoRequest realNameChecker;

    public RealNameCheckDialog(Context context, ActionCallBack callback) {
        super(context);
        // Back and outside touches cannot cancel this dialog, so onCancel runs only when cancel is
        // called from code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);
        mContext = context;
        this.callback = callback;
    }

    private void checkRealName() {
        // Both flags must be true before the server is asked. For example, a certificated session
        // that is not pay-restricted reports 1 at once.
        if (SessionHolder.isCertificated() && SessionHolder.isPayRestricted()) {
            realNameChecker = new UserInfoRequest(mContext);
            realNameChecker.fetchUserInfo(null, new ActionCallBack() {
                @Override
                public void onActionResult(int result, Object data) {
                    if (result == 1) {
                        UserInfo userInfo = (UserInfo) data;
                        String authResult = userInfo.getIsIdVerified();
                        // The status strings are compared with equals on the literal, so a null
                        // status falls to the last branch and its failure message.
                        if ("1".equals(authResult)) {
                            // Registers the receiver only when it is not already registered, so it
                            // is never registered twice.
                            if (!FloatWindowHelper.hasRegisterReceiver() && SessionHolder.isCertificated()) {
                                FloatWindowHelper.registerReceiver(MixSDK.getContext());
                            }
                            callback.onActionResult(1, null);
                        } else {
                            MessageDialog dialog = null;
                            if ("0".equals(authResult) || "3".equals(authResult)) {
                                if (FloatWindowHelper.hasRegisterReceiver()) {
                                    FloatWindowHelper.unregisterReceiver(MixSDK.getContext());
                                }
                                // A one-element array lets the click listener reach the dialog it
                                // is passed into, since a captured local variable cannot be
                                // assigned later.
                                final MessageDialog[] dialogs = new MessageDialog[1];
                                dialogs[0] = new MessageDialog(mContext, "提示", "您需要完成实名认证才可以继续支付", "", "知道了", null,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialogs[0].dismiss();
                                                retryLogin();
                                            }
                                        });
                                dialog = dialogs[0];
                            } else {
                                if (FloatWindowHelper.hasRegisterReceiver()) {
                                    FloatWindowHelper.unregisterReceiver(MixSDK.getContext());
                                }
                                final MessageDialog[] dialogs = new MessageDialog[1];
                                dialogs[0] = new MessageDialog(mContext, "提示", "您当前实名认证尚未通过，无法发起支付", "", "知道了", null,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialogs[0].dismiss();
                                                callback.onActionResult(3, null);
                                            }
                                        });
                                dialog = dialogs[0];
                            }
                            // Both branches above assign dialog, so it is non-null here.
                            dialog.show();
                        }
                    } else {
                        retryLogin();
                    }
                }
            });
        } else {
            callback.onActionResult(1, null);
        }
    }

    /**
     * Only result 1 from the real-name dialog is passed on as 1; every other result closes the
     * real-name check dialog and reports 3.
     */
    private void retryLogin() {
        // Hides this dialog's loading content while the real-name dialog is on top.
        loadingView.setVisibility(View.INVISIBLE);
        DialogManager2.getInstance().showRealNameDialog(mContext, true, 7, null, new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object data) {
                ActionCallBack callBack = null;
                int resultCode = 3;
                if (result == 1) {
                    callBack = callback;
                    resultCode = 1;
                } else {
                    // Only the non-1 path closes the check dialog here; on 1 it is left open for
                    // something else to close.
                    DialogManager2.getInstance().dismissRealNameCheckDialog();
                    callBack = callback;
                }
                callBack.onActionResult(resultCode, null);
            }
        });
    }

    private void initView() {
        loadingView = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_laoding_content");
        msgTv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_loading_tv_msg");
        msgTv.setText("数据加载中...");
    }

    @Override
    public void initDialog() {
        initView();
        // Also asks the shared manager for its loading dialog, as well as this dialog's own
        // loading content.
        DialogManager.getInstance().showLoadingDialog(mContext);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_loading");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs the check once the window is attached; each attach starts it again.
        checkRealName();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Clears the field after cancelling, so a later cancel has no old request to stop.
        if (realNameChecker != null) {
            realNameChecker.cancelTask();
            realNameChecker = null;
        }
        DialogManager2.getInstance().dismissRealNameCheckDialog();
        callback.onActionResult(3, null);
    }

    /**
     * The size is applied after super.show, once the window exists, and replaces the layout's own
     * size with 260 by 80 dp, centred on screen.
     */
    @Override
    public void show() {
        super.show();
        Window window = this.getWindow();
        if (null != window) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DensityUtils.dip2px(mContext, dialogWidth);
            attributes.height = DensityUtils.dip2px(mContext, dialogHeight);
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }
}
