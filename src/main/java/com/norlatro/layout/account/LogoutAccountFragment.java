/*
 * Walks the user through account cancellation in three panels shown one at a time inside one
 * inflated layout, with step one visible when the view is built. The step-one confirm button runs
 * an account check with no credentials, and its response code becomes the token for step two. In
 * step two the user proves identity by SMS code or by password; a second check returns a fresh
 * token and shows step three. After the agreement box is ticked, step three submits the
 * cancellation request, and on success the saved auto-login flag is cleared and the account is
 * logged out.
 */
package com.norlatro.layout.account;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.request.AccountCheckRequest;
import com.norlatro.layout.request.AccountCheckResponse;
import com.norlatro.layout.request.LogoutApplyRequest;
import com.norlatro.layout.request.SmsCodeRequest;
import com.norlatro.layout.bean.AuditDaysInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialog.MessageDialog;
import com.norlatro.layout.fragment.WebFragment;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.storage.ChannelPreferences;
import com.norlatro.layout.storage.InterfacePreferences;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.ValidateUtils;
import com.norlatro.layout.widget.CircleImageView;
import com.norlatro.layout.widget.TimeTextView;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * 注销账号
 */

public class LogoutAccountFragment extends BaseFragment2 {

    //分布
    View stepOneView;

    //第一步
    CircleImageView avatarView;
    //账号
    TextView userNameText;
    //点击确认按钮
    TextView stepOneConfirmView;

    //第二步
    View stepTwoView;

    //验证码模块
    View codeLayout;
    /**
     * Shown and hidden together with codeLayout whenever the SMS panel is switched on or off.
     */
    ImageView codeShadow;
    //发送验证码到这个手机号
    TextView codeTipText;
    //验证码编号
    EditText smsCodeEdit;
    //获取验证码
    TimeTextView getCodeText;
    //验证密码
    TextView checkPasswdText;

    //确认验证码提交
    TextView confirmCodeText;


    //密码模块
    View passwdLayout;
    /**
     * Shown and hidden together with passwdLayout, mirroring codeShadow for the password panel.
     */
    ImageView passwdShadow;
    /**
     * Filled in showStepTwo with the session user's name so the password prompt names the account.
     */
    TextView passwdTipText;
    //密码编辑框
    EditText passwdEdit;
    //无法验证密码
    TextView checkCodeText;
    //确认密码提交
    TextView confirmPasswdText;


    //第三步
    View stepThreeView;
    //协议
    TextView agreementTipText;
    //确认勾同意协议
    CheckBox agreementCheckBox;
    //协议链接
    TextView agreementLinkText;
    //确认注销
    TextView confirmLogoutText;

    public LogoutAccountFragment() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * mContentView must be assigned before initBaseView and initView run, because every widget
     * lookup searches it by resource name. The landscape or portrait layout is picked from
     * ServerConfig.screenOrientation, so both layouts need the same widget names.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(ServerConfig.screenOrientation == ScreenType.SCREEN_LAND){
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_logout_account_step_land");
        }else{
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_logout_account_step");
        }
        initBaseView();
        initView();
        initListener();
        return mContentView;
    }

    /**
     * Clears both input fields and makes both "switch method" links visible again. A partly typed
     * code or password therefore does not survive the fragment being shown again, though the
     * visible step itself is not reset here.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        if(smsCodeEdit != null){
            smsCodeEdit.setText("");
        }
        if(passwdEdit != null){
            passwdEdit.setText("");
        }
        checkCodeText.setVisibility(View.VISIBLE);
        checkPasswdText.setVisibility(View.VISIBLE);
    }

    /**
     * 检查账号状态
     */
    private void checkAccountStatus() {
        // The loading dialog is dismissed at the top of the callback, so it closes on both the
        // success and the failure result.
        DialogManager2.getInstance().showMessageDialog(getContext(),"正在检查账号状态...");
        // The same check request as verifyIdentity, but with all four credential arguments null. A
        // result of 1 with data is treated as success, and the response code is passed on as the
        // token for step two.
        new AccountCheckRequest(getContext()).check(new ActionCallBack() {
            @Override
            public void onActionResult(int what, Object data) {
                DialogManager2.getInstance().dismissMessageDialog();
                if(what == 1 && data != null){
                    AccountCheckResponse response = (AccountCheckResponse) data;
                    showStepTwo(response.getCode());
                }else{
                    String msg;
                    // A String payload is shown as the server's own reason. Any other failure,
                    // including null data, shows a fixed risk message in the dialog and also a
                    // generic toast.
                    if(data != null && data instanceof String){
                        msg = (String) data;
                    }else{
                        msg = "注销失败，该账号近期修改过密码、手机号码等敏感信息，账号可能存在风险，暂时无法注销账号。";
                        ToastUtils.show("(MixSDK)检查账号状态失败，请稍后重试");
                    }
                    // The one-element array lets the anonymous click listener reach the dialog it
                    // belongs to, since the dialog object is created after the listener.
                    final MessageDialog[] dialogHolder = {null};
                    dialogHolder[0] = new MessageDialog(getContext(),"提示", msg, "", "知道了", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogHolder[0].dismiss();
                        }
                    });
                    dialogHolder[0].show();
                }
            }
        },null,null,null,null);
    }

    /**
     * 显示第一步
     */
    private void showStepOne() {
        stepOneView.setVisibility(View.VISIBLE);
        stepTwoView.setVisibility(View.GONE);
        stepThreeView.setVisibility(View.GONE);

        ImageLoader loader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        if(SessionHolder.getUserInfo().getAvatarPicture() != null && (
                SessionHolder.getUserInfo().getAvatarPicture().startsWith("http://") ||
                        SessionHolder.getUserInfo().getAvatarPicture().startsWith("https://")
        )){
            loader.loadImage(SessionHolder.getUserInfo().getAvatarPicture(), avatarView, true);
        }
        userNameText.setText(SessionHolder.getUserInfo().getUserName());
        // This listener is set again each time showStepOne runs, replacing the previous one, so
        // repeated calls do not stack handlers.
        stepOneConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAccountStatus();
            }
        });
    }

    /**
     * 申请注销
     */
    private void applyLogout(String token, boolean isPasswordVerify) {
        // isPasswordVerify tells the request which step-two method produced the token.
        DialogManager2.getInstance().showMessageDialog(getContext(),"正在申请...");
        new LogoutApplyRequest(getContext()).apply(new ActionCallBack() {
            @Override
            public void onActionResult(int what, Object data) {
                DialogManager2.getInstance().dismissMessageDialog();
                if(what == 1) {
                    // Falls back to 15 days when the success payload is not an AuditDaysInfo or
                    // its day count is empty. For example, if getAuditDays() returns "7", the
                    // message reads 7 days.
                    String day = "15";
                    if(data instanceof AuditDaysInfo && !TextUtils.isEmpty(((AuditDaysInfo) data).getAuditDays())){
                        day = ((AuditDaysInfo) data).getAuditDays();
                    }
                    String msg = "您的账号注销申请已提交，请在"+day+"天内不要再登录此账号，以保证成功注销。如果再次登录账号，将会撤回注销申请。";
                    final MessageDialog[] dialogHolder = {null};
                    dialogHolder[0] = new MessageDialog(getContext(),"提示", msg, "", "退出登录", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogHolder[0].dismiss();
                            // The auto-login preference is set to false before
                            // MixSDK.logoutAccount(), because the success message warns that
                            // signing in again withdraws the application.
                            ChannelPreferences.getInstance(getContext()).saveBooleanKey(ChannelPreferences.isAutoLoginKey, false);
                            MixSDK.logoutAccount();
                        }
                    });
                    dialogHolder[0].show();
                }else{
                    String msg = "(MixSDK)申请失败，请稍后重试";
                    if(data != null && data instanceof String){
                        msg = String.valueOf(data);
                    }
                    ToastUtils.show(msg);
                }
            }
        },token, isPasswordVerify);
    }

    /**
     * 请求验证码
     */
    private void requestSmsCode() {
        // starRun is called before the request is sent. Any result other than 1 calls stopRun, so
        // a failed send does not leave the get-code widget running. On success it is left running.
        getCodeText.starRun();
        new SmsCodeRequest(getContext()).sendCode(SessionHolder.getUserInfo().getBindingPhone(), true, new ActionCallBack() {
            @Override
            public void onActionResult(int what, Object data) {
                if(what != 1){
                    getCodeText.stopRun();
                }
            }
        });
    }

    /**
     * 打开协议
     */
    private void openAgreement() {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "账号注销协议");
        // The agreement URL is read from the CANCELLATION_AGREEMENT entry of InterfacePreferences
        // at tap time, not cached in the fragment.
        bundle.putString("url", InterfacePreferences.getInstance().getString("CANCELLATION_AGREEMENT"));
        fragment.setArguments(bundle);
        ((Float$TransPluginActivity)getActivity()).goChildFragmentForword(fragment);
    }

    /**
     * 展示第三步
     */
    private void showStepThree(String token, boolean isPasswordVerify) {
        // Both tokens are captured by the listeners below. Calling this again rebinds the
        // listeners with the newest token and verification mode.
        stepOneView.setVisibility(View.GONE);
        stepTwoView.setVisibility(View.GONE);
        stepThreeView.setVisibility(View.VISIBLE);
        String str = "【温馨提示】在注销账号前，请您务必仔细阅读《账号注销协议》并在同意全部条款后方可进行下一步注销操作";
        // The tip text is wrapped in a SpannableStringBuilder so that only the agreement title
        // inside it can be made clickable.
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        //设置一个部分文字的监听事件
        ClickableSpan loginProfile = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openAgreement();
            }

            // Draws the clickable title in the blue #4894FF without an underline, instead of the
            // default link style.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#4894FF"));
                ds.setUnderlineText(false);
            }
        };
        //获取字符串位置
        int start = str.indexOf("《账号注销协议》");
        // With this tip string, the title starts at index 21 and is 8 characters long, so the span
        // covers 21 to 29. If the title phrase were removed from str, indexOf would return -1 and
        // setSpan would get invalid bounds.
        int end = str.indexOf("《账号注销协议》") + "《账号注销协议》".length();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the clickable range.
        builder.setSpan(loginProfile, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan. Without it,
        // the title would render but ignore clicks.
        agreementTipText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementTipText.setText(builder);
        // A fully transparent highlight color (alpha 00) hides the selection flash when the span
        // is tapped.
        agreementTipText.setHighlightColor(Color.parseColor("#00ffffff"));

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if(id == agreementLinkText.getId()){
                    openAgreement();
                }else if(id == confirmLogoutText.getId()) {
                    // Submission is blocked until the agreement box is checked. The separate link
                    // text and the span inside the tip both open the same agreement page.
                    if (!agreementCheckBox.isChecked()){
                        ToastUtils.show("(MixSDK)请先阅读并同意《账号注销协议》");
                        return;
                    }
                    applyLogout(token, isPasswordVerify);
                }
            }
        };
        agreementLinkText.setOnClickListener(onClickListener);
        confirmLogoutText.setOnClickListener(onClickListener);
    }

    /**
     * 验证身份
     * @param token 账号验证返回的token
     * @param passwd 如果是目标密码登录，则非空
     * @param code 如果是目标手机号登录，则非空
     * @param phone 对应code
     */
    private void verifyIdentity(String token, String passwd, String code, String phone) {
        DialogManager2.getInstance().showMessageDialog(getContext(), "验证中...");
        // Sends whichever credential pair is non-null along with the step-one token. The response
        // code replaces that token for step three.
        new AccountCheckRequest(getContext()).check(new ActionCallBack() {
            @Override
            public void onActionResult(int what, Object data) {
                DialogManager2.getInstance().dismissMessageDialog();
                if (what == 1 && data != null) {
                    AccountCheckResponse response = (AccountCheckResponse) data;
                    // Password verification is inferred from passwd being non-empty. The SMS path
                    // passes null here, so it yields false.
                    showStepThree(response.getCode(),!TextUtils.isEmpty(passwd));
                } else {
                    String msg = "(MixSDK)验证失败，请稍后重试";
                    if(data != null && data instanceof String){
                        msg = String.valueOf(data);
                    }
                    ToastUtils.show(msg);
                }
            }
        }, token, passwd, code, phone);
    }

    /**
     * 显示第二步
     * @param token 验证账号成功返回的token，用于后续请求
     */
    private void showStepTwo(String token) {
        // Both fields are cleared on every entry to step two, so input from an earlier attempt is
        // never submitted with a new token.
        passwdEdit.setText("");
        smsCodeEdit.setText("");

        stepOneView.setVisibility(View.GONE);
        stepTwoView.setVisibility(View.VISIBLE);
        stepThreeView.setVisibility(View.GONE);
        String phone = SessionHolder.getUserInfo().getBindingPhone();
        passwdTipText.setText("账号"+ SessionHolder.getUserInfo().getUserName()+"的登录密码");

        // With no bound phone, only the password panel is reachable: checkCodeText is hidden, so
        // the user cannot switch to SMS. With a phone, the SMS panel is shown first, and the phone
        // appears masked by ValidateUtils.maskPhoneNumber.
        if(TextUtils.isEmpty(phone)){
            //如果没有绑定手机号，直接隐藏手机号验证代码模块
            passwdLayout.setVisibility(View.VISIBLE);
            passwdShadow.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
            codeShadow.setVisibility(View.GONE);
            checkCodeText.setVisibility(View.GONE);
        }else{
            passwdLayout.setVisibility(View.GONE);
            passwdShadow.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            codeShadow.setVisibility(View.VISIBLE);
            checkPasswdText.setVisibility(View.VISIBLE);
            codeTipText.setText("接收验证码的手机号:"+ValidateUtils.maskPhoneNumber(phone));
        }

        // One listener serves all five step-two controls and dispatches on view id. It captures
        // token and phone from this call.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if(id == getCodeText.getId()) {
                    requestSmsCode();
                }else if(id == checkPasswdText.getId()) {
                    // Switching panels clears both fields so that a value typed for one method is
                    // not left in the other.
                    passwdEdit.setText("");
                    smsCodeEdit.setText("");

                    passwdLayout.setVisibility(View.VISIBLE);
                    passwdShadow.setVisibility(View.VISIBLE);
                    //可以无法验证密码
                    checkCodeText.setVisibility(View.VISIBLE);
                    codeLayout.setVisibility(View.GONE);
                    codeShadow.setVisibility(View.GONE);
                }else if(id == confirmCodeText.getId()) {
                    if(!TextUtils.isEmpty(smsCodeEdit.getText().toString())){
                        // The SMS path sends code and phone with a null password. An empty code is
                        // stopped locally with a toast, and no request is made.
                        verifyIdentity(token, null, smsCodeEdit.getText().toString(), phone);
                    }else{
                        ToastUtils.show("(MixSDK)请输入验证码");
                    }
                }else if(id == checkCodeText.getId()) {
                    passwdEdit.setText("");
                    smsCodeEdit.setText("");

                    passwdLayout.setVisibility(View.GONE);
                    passwdShadow.setVisibility(View.GONE);
                    codeLayout.setVisibility(View.VISIBLE);
                    codeShadow.setVisibility(View.VISIBLE);
                    checkPasswdText.setVisibility(View.VISIBLE);
                }else if(id == confirmPasswdText.getId()) {
                    String passwd = passwdEdit.getText().toString();
                    if(!TextUtils.isEmpty(passwd)){
                        // The password path sends null code and phone, which later makes
                        // isPasswordVerify true in verifyIdentity.
                        verifyIdentity(token, passwd, null, null);
                    }else{
                        ToastUtils.show("(MixSDK)请输入密码");
                    }
                }
            }
        };
        getCodeText.setOnClickListener(onClickListener);
        checkPasswdText.setOnClickListener(onClickListener);
        confirmCodeText.setOnClickListener(onClickListener);
        checkCodeText.setOnClickListener(onClickListener);
        confirmPasswdText.setOnClickListener(onClickListener);
    }

    private void initListener() {
        // Back navigation is delegated to the host activity, whose class must be
        // Float$TransPluginActivity, or the cast fails.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
            }
        });
    }

    /**
     * Looks up every widget by resource name from mContentView, so it must run after the layout is
     * inflated. It ends by showing step one, which means the fragment always opens on the first
     * panel.
     */
    private void initView() {
        setTitleText("注销账号");
        stepOneView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step1");
        avatarView = (CircleImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step1_iv_head");
        userNameText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step1_tv_account");
        stepOneConfirmView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step1_tv_confirm");

        stepTwoView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step2");
        codeLayout = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step2_layout_confim_code");
        codeShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step2_layout_confim_code_shadow");
        codeTipText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step2_code_tv_tip");
        smsCodeEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step2_et_code");
        getCodeText = (TimeTextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step2_tv_get_code");
        checkPasswdText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step2_tv_check_passwd");
        confirmCodeText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step2_tv_confirm");

        passwdLayout = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step2_layout_confim_passwd");
        passwdShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step2_layout_confim_passwd_shadow");
        passwdTipText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step2_passwd_tv_tip");
        passwdEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step2_passwd_et_code");
        checkCodeText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step2_tv_check_code");
        confirmPasswdText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step2_tv_confirm_passwd");

        // The password field's background is replaced with a named drawable loaded at runtime.
        passwdEdit.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_f1f4f7_radius_12"));

        stepThreeView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step3");
        agreementTipText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step3_tv_tip");
        agreementCheckBox = (CheckBox) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step3_cbx_agreement");
        agreementLinkText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step3_tv_agreement_text");
        confirmLogoutText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_logout_account_step3_tv_confirm");

        showStepOne();

    }
}
