/*
 * Lets the user either bind a first phone (old password, new phone, SMS code) or change an already
 * bound phone (code sent to the old phone, new phone, code sent to the new phone). The mode comes
 * from the cached UserInfo in SessionHolder. updateBindState shows the matching inputs when the
 * view is built, and the confirm button re-checks at click time to pick bindNewPhone or
 * changeBoundPhone. Both paths, on success, write the new phone into the cached UserInfo, report
 * it through resultCallback with state 1 and leave the screen. The two request helpers are created
 * on first use and reused.
 */
package com.norlatro.layout.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.request.BindPhoneRequest;
import com.norlatro.layout.request.SmsCodeRequest;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.ValidateUtils;
import com.norlatro.layout.widget.TimeTextView;

public class BindPhoneFragment extends BaseFragment2 {
    //已绑定手机号layout
    private LinearLayout oldPhoneLayout;
    //显示手机号
    private TextView oldPhoneText;
    //验证码输入框
    private EditText oldCodeInput;
    /**
     * The old-code row and its shadow are visible only in change mode; the old-password row and
     * its shadow only in bind mode.
     */
    private LinearLayout oldCodeLayout;
    /**
     * This button always requests a code for the stored bound phone, while sendNewCodeButton uses
     * whatever is typed into newPhoneInput at click time.
     */
    private TimeTextView sendOldCodeButton;
    private ImageView oldCodeShadow;
    //原密码输入框layout
    private LinearLayout oldPasswordLayout;
    //原密码输入框
    private EditText oldPasswordInput;
    private ImageView oldPasswordShadow;
    //手机号输入框
    private EditText newPhoneInput;
    private EditText newCodeInput;
    private TimeTextView sendNewCodeButton;
    private TextView confirmButton;

    /**
     * Must be set through setResultCallback before a bind or change can succeed, because both
     * success paths call it without a null check.
     */
    private ActionCallBack resultCallback;

    /**
     * Both requests are created lazily on first use, then kept for later clicks.
     */
    private BindPhoneRequest phoneBinder;
    private SmsCodeRequest smsSender;

    @Override
    public void onLazyLoad() {
        // The fields are null-checked because they are only assigned in initView; if this runs
        // before the view exists, there is nothing to clear.
        super.onLazyLoad();
        if(oldPasswordInput!=null)
            oldPasswordInput.setText("");
        if(newPhoneInput!=null)
            newPhoneInput.setText("");
        if(newCodeInput!=null)
            newCodeInput.setText("");
        if(oldCodeInput!=null)
            oldCodeInput.setText("");
    }

    public void setResultCallback(ActionCallBack callback){
        this.resultCallback = callback;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_bind_or_change_unbind_phone_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_bind_or_change_unbind_phone");
        }
        // initView must run before initListener, since the listeners attach to widgets that
        // initView finds and assigns.
        initBaseView();
        initView();
        initListener();
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any outstanding SMS request and drops the instance.
        if(smsSender!=null){
            smsSender.cancel();
            smsSender = null;
        }
        // Both buttons are dereferenced without a check, so this relies on onCreateView having run
        // and assigned them.
        sendNewCodeButton.stopRun();
        sendOldCodeButton.stopRun();

    }

    private void updateBindState(){
        // The same test as the confirm button: a user counts as bound only with non-null info and
        // a non-empty phone.
        boolean isBind = SessionHolder.getUserInfo()!=null && !TextUtils.isEmpty(SessionHolder.getUserInfo().getBindingPhone());
        if(isBind){
            oldPhoneLayout.setVisibility(View.VISIBLE);
            oldCodeLayout.setVisibility(View.VISIBLE);
            oldCodeShadow.setVisibility(View.VISIBLE);
            oldPasswordLayout.setVisibility(View.GONE);
            oldPasswordShadow.setVisibility(View.GONE);
            newPhoneInput.setHint("请输入新手机号");
            setTitleText("换绑手机");

            oldPhoneText.setText(ValidateUtils.maskPhoneNumber(SessionHolder.getUserInfo().getBindingPhone()));
        }else{
            oldPhoneLayout.setVisibility(View.GONE);
            oldCodeLayout.setVisibility(View.GONE);
            oldCodeShadow.setVisibility(View.GONE);
            oldPasswordLayout.setVisibility(View.VISIBLE);
            oldPasswordShadow.setVisibility(View.VISIBLE);
            newPhoneInput.setHint("请输入手机号");
            setTitleText("绑定手机");
        }
    }

    private void sendCode(String phone, final boolean isNew){
        // Validation runs before the countdown starts, so an empty or malformed number never
        // starts a timer.
        if(TextUtils.isEmpty(phone)){
            ToastUtils.show("(MixSDK)请输入手机号");
            return;
        }
        if(!ValidateUtils.isPhoneNumber(phone)){
            ToastUtils.show("(MixSDK)请输入正确的手机号");
            return;
        }
        // isNew picks the countdown: true for the new-phone button, false for the old-phone
        // button.
        final TimeTextView textView = isNew? sendNewCodeButton:sendOldCodeButton;
        // The countdown starts before the request is sent; the callback stops it again for any
        // state other than 1, so the user can retry after a failure.
        textView.starRun();
        if(smsSender==null){
            smsSender = new SmsCodeRequest(getContext());
        }
        smsSender.sendCode(phone,true,new ActionCallBack() {
            @Override
            public void onActionResult(int state, Object data) {
                if(state!=1)
                    textView.stopRun();
            }
        });
    }

    private void bindNewPhone(){
        // Only emptiness is checked here, in order: password, then phone, then code; the first
        // empty field shows its toast and stops the bind.
        String password = oldPasswordInput.getText().toString();
        final String phone = newPhoneInput.getText().toString();
        String code = newCodeInput.getText().toString();
        if(TextUtils.isEmpty(password)){
            ToastUtils.show("(MixSDK)请输入原密码");
            return;
        }
        if(TextUtils.isEmpty(phone)){
            ToastUtils.show("(MixSDK)请输入手机号");
            return;
        }
        if(TextUtils.isEmpty(code)){
            ToastUtils.show("(MixSDK)请输入验证码");
            return;
        }
        if(phoneBinder==null){
            phoneBinder = new BindPhoneRequest(getContext());
        }
        // The loading dialog is dismissed first thing in the callback whatever the state, so a
        // failed request leaves the form open with its inputs intact.
        DialogManager2.getInstance().showMessageDialog(getContext(), "加载中...");
        phoneBinder.bindPhone(phone, code, password, new ActionCallBack() {
            @Override
            public void onActionResult(int state, Object data) {
                DialogManager2.getInstance().dismissMessageDialog();
                if(state==1){
                    // The cached UserInfo is updated and stored back so later readers of
                    // SessionHolder, such as updateBindState or the settings screen, see the new
                    // phone.
                    UserInfo info = SessionHolder.getUserInfo();
                    if(info!=null){
                        info.setBindingPhone(phone);
                        SessionHolder.setUserInfo(info);
                    }
                    resultCallback.onActionResult(1, phone);
                    // The result can arrive after the fragment is detached, so navigation is
                    // skipped when there is no activity.
                    if(getActivity()!=null)
                        ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
                }
            }
        });
    }

    private void changeBoundPhone(){
        String oldCode = oldCodeInput.getText().toString();
        String newCode = newCodeInput.getText().toString();
        final String newPhone = newPhoneInput.getText().toString();
        // Returns silently when no phone is bound; the confirm button only calls this in bound
        // mode, but the session is read again here.
        if(SessionHolder.getUserInfo()==null || TextUtils.isEmpty(SessionHolder.getUserInfo().getBindingPhone()))
            return;
        final String bindPhone = SessionHolder.getUserInfo().getBindingPhone();
        // Checks run in order: old code present, new phone present, new phone valid, new phone
        // different from the bound one, new code present. For example, typing the currently bound
        // number shows the same-number toast and sends no request.
        if(TextUtils.isEmpty(oldCode)){
            ToastUtils.show("(MixSDK)请输入当前绑定手机的验证码");
            return;
        }
        if(TextUtils.isEmpty(newPhone)){
            ToastUtils.show("(MixSDK)请输入手机号");
            return;
        }
        if(!ValidateUtils.isPhoneNumber(newPhone)){
            ToastUtils.show("(MixSDK)请输入正确的手机号");
            return;
        }
        if(TextUtils.equals(newPhone,bindPhone)){
            ToastUtils.show("(MixSDK)新旧手机号一致");
            return;
        }
        if(TextUtils.isEmpty(newCode)){
            ToastUtils.show("(MixSDK)请输入新手机的验证码");
            return;
        }
        if(phoneBinder==null){
            phoneBinder = new BindPhoneRequest(getContext());
        }
        DialogManager2.getInstance().showMessageDialog(getContext(), "加载中...");
        // The request carries the bound phone and its code together with the new phone and its
        // code.
        phoneBinder.changePhone(bindPhone, oldCode, newPhone, newCode, new ActionCallBack() {
            @Override
            public void onActionResult(int state, Object data) {
                DialogManager2.getInstance().dismissMessageDialog();
                if(state==1){
                    UserInfo info = SessionHolder.getUserInfo();
                    if(info!=null){
                        info.setBindingPhone(newPhone);
                        SessionHolder.setUserInfo(info);
                    }
                    resultCallback.onActionResult(1, newPhone);
                    if(getActivity()!=null)
                        ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
                }
            }
        });
    }

    private void initListener(){
        //title的返回按钮
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
            }
        });
        sendOldCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without user info nothing is sent; an empty bound phone reaches sendCode, which
                // shows the enter-phone toast.
                if(SessionHolder.getUserInfo()==null) return;
                sendCode(SessionHolder.getUserInfo().getBindingPhone(), false);
            }
        });
        sendNewCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone is read at click time, so editing the field between clicks sends to
                // the latest number.
                sendCode(newPhoneInput.getText().toString(), true);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecked at each click instead of reusing the mode chosen by updateBindState,
                // so the branch follows the current session.
                boolean isBind = SessionHolder.getUserInfo()!=null && !TextUtils.isEmpty(SessionHolder.getUserInfo().getBindingPhone());
                if(isBind){
                    changeBoundPhone();
                }else{
                    bindNewPhone();
                }
            }
        });
    }

    private void initView(){
        oldPhoneLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_old_phone_num_layout");
        oldPhoneText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_show_phone");
        oldCodeInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_old_verification_code");
        oldCodeLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_old_verification_code_layout");
        sendOldCodeButton = (TimeTextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_send_old_verification_code");
        oldCodeShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_old_verification_code_layout_shadow");
        oldPasswordLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_old_password_layout");
        oldPasswordInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_old_password");
        oldPasswordShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_old_password_layout_shadow");
        newPhoneInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_new_phone");
        newCodeInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_new_verification_code");
        sendNewCodeButton = (TimeTextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_send_new_verification_code");

        confirmButton = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_confirm");

        // Called last because it touches most of the fields assigned above.
        updateBindState();
    }
}
