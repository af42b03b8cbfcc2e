/*
 * Implements a real-name verification screen: it inflates a layout chosen by screen orientation,
 * asks RealNameRequest for the current user's stored verification record, and fills the name and
 * ID inputs with masked copies of any stored values. The record's status field and
 * SessionHolder.isCertificated() together decide the confirm button's label, whether the inputs
 * are enabled, and whether FloatWindowHelper's receiver is registered or unregistered. Pressing
 * confirm rejects unchanged masked values, validates the inputs, and sends them through
 * RealNameSimpleVerifyTask. Depending on the result, the screen either navigates back through the
 * hosting Float$TransPluginActivity or re-enables the button. Both request tasks are held in
 * fields, so a new verification cancels the previous one and onDestroy cancels whatever remains.
 */
package com.norlatro.layout.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.request.RealNameSimpleVerifyTask;
import com.norlatro.layout.request.RealNameRequest;
import com.norlatro.layout.bean.RealNameVerifiedInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.receiver.FloatWindowHelper;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.ValidateUtils;
import com.norlatro.layout.util.KeyboardUtils;
import com.ylwl.fixpatch.AntilazyLoad;

public class RealNameFragment extends BaseFragment2 {

    /**
     * Bound by initView from the inflated layout; they stay null if onLazyLoad runs before
     * onCreateView.
     */
    EditText nameInput;
    EditText idInput;

    /**
     * Only one query is started per initView call; the field is kept so onDestroy can cancel it.
     */
    private RealNameRequest queryTask;
    /**
     * At most one verification is kept here; a new confirm press cancels and replaces the previous
     * task.
     */
    private RealNameSimpleVerifyTask verifyTask;

    /**
     * Null until the query callback reports status 1, so the masked-value guard in the confirm
     * handler is skipped before that.
     */
    RealNameVerifiedInfo verifiedInfo;

    public RealNameFragment() {
        // Boolean.FALSE unboxes to false, so this branch never executes; only the class reference
        // remains in the constructor.
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * The receiver is unregistered only when FloatWindowHelper reports it as registered, so
     * calling this twice has no further effect.
     */
    private void unregisterReceiverIfRegistered() {
        if (FloatWindowHelper.hasRegisterReceiver()) {
            FloatWindowHelper.unregisterReceiver(MixSDK.getContext());
        }
    }

    private void registerReceiverIfNeeded() {
        // Registration needs both conditions: the receiver is not yet registered and the session
        // is certificated.
        if (!FloatWindowHelper.hasRegisterReceiver() && SessionHolder.isCertificated()) {
            FloatWindowHelper.registerReceiver(MixSDK.getContext());
        }
    }

    /**
     * Keeps the first character and replaces each later one with "*", so "ABC" becomes "A**". Null
     * or one-character input is returned unchanged.
     */
    private String maskRealName(String realName) {
        if (realName != null && realName.length() >= 2) {
            String first = realName.substring(0,1);
            StringBuilder suffixBuilder = new StringBuilder("");
            for (int i = 0; i < realName.length() - 1; i++) {
                suffixBuilder.append("*");
            }
            realName = first + suffixBuilder.toString();
            return realName;
        }
        return realName;
    }

    private String maskIdNumber(String idNumber){
        // IDs shorter than 15 characters, and null, are returned unmasked. Otherwise the first 3
        // and last 3 characters are kept and the middle is starred.
        if (idNumber != null && idNumber.length() >= 15) {
            String idCardNumberPre = idNumber.substring(0, 3);
            StringBuilder suffixBuilder = new StringBuilder("");
            // There are length-6 stars, so the output has the same length as the input. For
            // example, 18 characters become 3 + 12 stars + 3.
            for (int i = 0; i < idNumber.length()-6 ; i++) {
                suffixBuilder.append("*");
            }
            idCardNumberPre += suffixBuilder.toString();
            String last3 = idNumber.substring(idNumber.length()-3, idNumber.length());
            idNumber = idCardNumberPre + last3;
            return idNumber;
        }
        return idNumber;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Both inputs are null-checked because this callback may run before initView has looked
        // them up.
        if (idInput != null) {
            idInput.setText("");
        }
        if (nameInput != null) {
            nameInput.setText("");
        }
    }

    public void initView() {
        // Views are found by resource name through ReflectResource, so mContentView must already
        // be inflated.
        nameInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_user_name");
        idInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_id_number");
        final TextView confirmButton = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_confirm");
        final ImageView confirmShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_confirm_shadow");

        // With no user info, the method returns before the listeners, the query, the confirm
        // handler and the title are set up.
        if (SessionHolder.getUserInfo() == null) {
            return;
        }

        nameInput.setText("");
        idInput.setText("");

        nameInput.setOnTouchListener(new View.OnTouchListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The first touch clears whatever masked text is shown and tags the field "1", so
                // later touches keep the typed text. Returning false leaves normal EditText touch
                // handling in place.
                if (!"1".equals(nameInput.getTag())) {
                    nameInput.setText("");
                    nameInput.setTag("1");
                }
                return false;
            }
        });

        idInput.setOnTouchListener(new View.OnTouchListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Same one-time clear as the name field, tracked by its own tag.
                if (!"1".equals(idInput.getTag())) {
                    idInput.setText("");
                    idInput.setTag("1");
                }
                return false;
            }
        });

        // This loading dialog is dismissed at the start of the query callback for every status.
        // Non-1 statuses change nothing else.
        DialogManager2.getInstance().showMessageDialog(getContext(), "加载中...");
        queryTask = new RealNameRequest(getContext());
        queryTask.queryRealName(new ActionCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onActionResult(int status, Object data) {
                DialogManager2.getInstance().dismissMessageDialog();
                if (status == 1) {
                    verifiedInfo = (RealNameVerifiedInfo) data;
                    // For "0" and "3", a certificated session gets blank inputs and the plain
                    // label. Otherwise masked stored values are shown, and the label switches to
                    // the re-verify text if either value was shown. Both cases then fall through
                    // to enable the inputs and unregister the receiver.
                    if (verifiedInfo.getIsIdVerified().equals("0")) {
                        if  (SessionHolder.isCertificated()) {
                            nameInput.setText("");
                            idInput.setText("");
                            confirmButton.setText("认证");
                        } else {
                            boolean isChange = false;
                            // A name is only shown when it has at least two characters, which
                            // matches the length maskRealName needs to mask it.
                            if (!TextUtils.isEmpty(verifiedInfo.getRealName()) && verifiedInfo.getRealName().length() > 1) {
                                nameInput.setText(maskRealName(verifiedInfo.getRealName()));
                                isChange = true;
                            } else {
                                nameInput.setText("");
                            }
                            if (!TextUtils.isEmpty(verifiedInfo.getIdentityCard())) {
                                idInput.setText(maskIdNumber(verifiedInfo.getIdentityCard()));
                                isChange = true;
                            } else {
                                idInput.setText("");
                            }
                            if (isChange) {
                                confirmButton.setText("重新认证");
                            } else {
                                confirmButton.setText("认证");
                            }
                        }
                    } else if (verifiedInfo.getIsIdVerified().equals("3")) {
                        if (SessionHolder.isCertificated()) {
                            nameInput.setText("");
                            idInput.setText("");

                            confirmButton.setText("认证");
                        } else {
                            boolean isChange = false;
                            if (!TextUtils.isEmpty(verifiedInfo.getRealName()) && verifiedInfo.getRealName().length() > 1) {
                                nameInput.setText(maskRealName(verifiedInfo.getRealName()));
                                isChange = true;
                            } else {
                                nameInput.setText("");
                            }
                            if (!TextUtils.isEmpty(verifiedInfo.getIdentityCard())) {
                                idInput.setText(maskIdNumber(verifiedInfo.getIdentityCard()));
                                isChange = true;
                            } else {
                                idInput.setText("");
                            }
                            if (isChange) {
                                confirmButton.setText("重新认证");
                            } else {
                                confirmButton.setText("认证");
                            }
                        }
                    } else if (verifiedInfo.getIsIdVerified().equals("1")) {
                        // The "1" branch always shows the re-verify label and enables input. It is
                        // the only query result that registers the receiver, and it returns early
                        // to skip the unregister below.
                        if (!TextUtils.isEmpty(verifiedInfo.getRealName()) && verifiedInfo.getRealName().length() > 1) {
                            nameInput.setText(maskRealName(verifiedInfo.getRealName()));
                        } else {
                            nameInput.setText("");
                        }
                        if (!TextUtils.isEmpty(verifiedInfo.getIdentityCard())) {
                            idInput.setText(maskIdNumber(verifiedInfo.getIdentityCard()));
                        } else {
                            idInput.setText("");
                        }
                        confirmButton.setText("重新认证");
                        nameInput.setEnabled(true);
                        idInput.setEnabled(true);
                        confirmButton.setEnabled(true);
                        confirmShadow.setVisibility(View.VISIBLE);
                        registerReceiverIfNeeded();
                        return;
                    } else {
                        // Any other status first fills in the masked values. A certificated
                        // session then disables everything, hides the shadow, unregisters and
                        // returns. Otherwise the label follows isChange, as in the "0" branch.
                        boolean isChange = false;
                        if (!TextUtils.isEmpty(verifiedInfo.getRealName()) && verifiedInfo.getRealName().length() > 1) {
                            nameInput.setText(maskRealName(verifiedInfo.getRealName()));
                            isChange = true;
                        } else {
                            nameInput.setText("");
                        }
                        if (!TextUtils.isEmpty(verifiedInfo.getIdentityCard())) {
                            idInput.setText(maskIdNumber(verifiedInfo.getIdentityCard()));
                            isChange = true;
                        } else {
                            idInput.setText("");
                        }
                        if (SessionHolder.isCertificated()) {
                            confirmButton.setText("认证中");
                            nameInput.setEnabled(false);
                            idInput.setEnabled(false);
                            confirmButton.setEnabled(false);
                            confirmShadow.setVisibility(View.GONE);
                            unregisterReceiverIfRegistered();
                            return;
                        }
                        if (isChange) {
                            confirmButton.setText("重新认证");
                        } else {
                            confirmButton.setText("认证");
                        }
                    }
                    // Reached from the "0" and "3" branches and from the uncertificated path of
                    // the final else branch.
                    nameInput.setEnabled(true);
                    idInput.setEnabled(true);
                    confirmButton.setEnabled(true);
                    confirmShadow.setVisibility(View.VISIBLE);
                    unregisterReceiverIfRegistered();
                }
            }
        }, SessionHolder.getUserInfo().getUserName());

        //认证
        confirmButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onClick(View view) {
                String realName = nameInput.getText().toString();
                String idCardNumber = idInput.getText().toString();
                // The guard rejects a field only if it equals the masked stored value and contains
                // "*". A stored name of one character, or an ID under 15 characters, is returned
                // unmasked and so never matches here.
                if (verifiedInfo != null) {
                    // A field still showing the masked stored value unchanged equals the masked
                    // form of that value. That case is rejected so a masked string is never
                    // submitted as the real data.
                    if ((!TextUtils.isEmpty(idCardNumber) && idCardNumber.equals(maskIdNumber(verifiedInfo.getIdentityCard())) && idCardNumber.contains("*")) ||
                            (!TextUtils.isEmpty(realName) && realName.equals(maskRealName(verifiedInfo.getRealName())) && realName.contains("*"))) {
                        ToastUtils.show("(MixSDK)请重新输入要提交认证的实名信息");
                        return;
                    }
                }

                // This reads user info again at click time, and the confirm handler is only
                // installed when it was non-null at setup.
                String userId = SessionHolder.getUserInfo().getUserName();

                // The name must pass isNotBlankText, and the ID must pass hasNonBlankText.
                if (!ValidateUtils.isNotBlankText(realName)) {
                    ToastUtils.show("(MixSDK)请输入真实姓名");
                } else if (!ValidateUtils.hasNonBlankText(idCardNumber)){
                    ToastUtils.show("(MixSDK)请输入成人身份证号");
                } else if (!ValidateUtils.hasNonBlankText(idCardNumber)) {
                    ToastUtils.show("(MixSDK)请输入成人身份证号");
                } else {
                    // The keyboard is hidden and a loading dialog is shown before the request. The
                    // dialog is dismissed first thing in the callback.
                    KeyboardUtils.hideKeyboard(getContext(), idInput);
                    DialogManager2.getInstance().showMessageDialog(getContext(), "加载中...");
                    // Cancelling the previous task keeps a single verification in flight when
                    // confirm is pressed repeatedly.
                    if (verifyTask != null) {
                        verifyTask.cancelTask();
                        verifyTask = null;
                    }
                    verifyTask = new RealNameSimpleVerifyTask(getContext());
                    verifyTask.verifyRealNameSimple(new ActionCallBack() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(AntilazyLoad.class);
                            }
                        }

                        @Override
                        public void onActionResult(int status, Object data) {
                            DialogManager2.getInstance().dismissMessageDialog();
                            // Status 1 navigates back and then registers the receiver if the
                            // session is certificated. Status 5 only navigates back.
                            if (status == 1) {
                                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                                registerReceiverIfNeeded();
                            } else if (status == 5) {
                                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                            } else if (status == 2) {
                                // A String data of "1" or "2" re-enables the button. A
                                // RealNameVerifiedInfo re-enables it only if its status is "3".
                                // Any other data, including null, returns without touching the
                                // receiver.
                                if (data != null && ("1".equals(data) || "2".equals(data))) {
                                    confirmButton.setText("认证");
                                    confirmButton.setEnabled(true);
                                    confirmShadow.setVisibility(View.VISIBLE);
                                } else {
                                    if (data != null && (data instanceof RealNameVerifiedInfo)) {
                                        if ("3".equals(((RealNameVerifiedInfo) data).getIsIdVerified())) {
                                            confirmButton.setText("认证");
                                            confirmButton.setEnabled(true);
                                            confirmShadow.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        return;
                                    }
                                }

                                // Reached only for status 2 when the data was "1", "2", or a
                                // RealNameVerifiedInfo, whether or not the button was re-enabled.
                                unregisterReceiverIfRegistered();
                            }
                        }
                    }, realName, idCardNumber, userId);
                }
            }
        });

        //设置界面返回按钮
        setTitleText("实名认证");
        // The back button leaves through the host activity, just as a successful verification
        // does.
        setBackOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onClick(View view) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The landscape layout is chosen only for SCREEN_LAND. Every other orientation value falls
        // to the portrait layout.
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_certification_land");
        } else {//竖屏
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_certification");
        }
        // initBaseView runs on the freshly inflated view before initView binds widgets and sets
        // the title and back handler.
        initBaseView();
        initView();
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each task may be null if initView returned early or confirm was never pressed. Both are
        // cancelled and cleared.
        if (verifyTask != null) {
            verifyTask.cancelTask();
            verifyTask = null;
        }
        if (queryTask != null) {
            queryTask.cancelTask();
            queryTask = null;
        }
    }
}
