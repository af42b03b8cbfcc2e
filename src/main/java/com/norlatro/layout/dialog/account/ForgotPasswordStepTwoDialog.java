/*
 * Second step of a password reset: lists the user names passed in as a single-choice list and
 * hands the chosen one, with the verification code, to the third step. Tapping a row writes "1"
 * into that UserName's select flag and "0" into all others, then refreshes the adapter; confirm
 * takes the first entry flagged "1". The back icon and cancelling both close this dialog and
 * reopen step one.
 */
package com.norlatro.layout.dialog.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.adapter.UserNameAdapter;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.bean.UserName;
import com.norlatro.layout.dialogmanager.DialogManager2;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ForgotPasswordStepTwoDialog extends BaseNothingDialog implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView ivBack;
    private ListView lvUserNames;
    private TextView tvConfirm;

    private UserNameAdapter userNameAdapter;
    /**
     * Held by reference and handed to the adapter, so flags written in onItemClick are what the
     * list draws.
     */
    private ArrayList<UserName> userNames;
    /**
     * Verification code from the earlier step, passed unchanged to step three.
     */
    private String code;

    public ForgotPasswordStepTwoDialog(Context context, ArrayList<UserName> userNames, String code) {
        super(context);
        setCancelable(true);
        this.userNames = userNames;
        this.code = code;
    }

    private void initListener() {
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DialogManager2.getInstance().dismissForgotPasswordStepTwoDialog();
                DialogManager2.getInstance().showForgotPasswordStepOneDialog(mContext);
            }
        });
        ivBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        lvUserNames.setOnItemClickListener(this);
    }

    private void initView() {
        ivBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_two_iv_back");
        lvUserNames = (ListView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_two_username_lv");
        tvConfirm = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_two_tv_confirm");

        // Adapter is built over the same list object used for selection.
        userNameAdapter = new UserNameAdapter(mContext, userNames);
        lvUserNames.setAdapter(userNameAdapter);
    }

    @Override
    public void initDialog() {
        initView();
        initListener();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_forgot_passwd_step_two");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ivBack.getId()) {
            DialogManager2.getInstance().dismissForgotPasswordStepTwoDialog();
            DialogManager2.getInstance().showForgotPasswordStepOneDialog(mContext);
        } else if(id == tvConfirm.getId()) {
            next();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: with three names and position 1 the flags become "0", "1", "0", so after any
        // tap exactly one row is marked.
        for (int i = 0; i < userNames.size(); i++) {
            if (i == position) {
                userNames.get(i).setIsSelect("1");
            } else {
                userNames.get(i).setIsSelect("0");
            }
        }
        // Needed for the visible rows to redraw with the new flags.
        userNameAdapter.notifyDataSetChanged();
    }

    private void next() {
        String userName = null;
        for(UserName username : userNames) {
            // Stops at the first entry flagged "1"; onItemClick keeps at most one such entry.
            if(username.getIsSelect().equals("1")) {
                userName = username.getUsername();
                break;
            }
        }

        // If no row has been tapped, userName stays null, the toast asks for a choice and the
        // dialog stays open.
        if(TextUtils.isEmpty(userName)) {
            ToastUtils.show("(MixSDK)请选择一个用户名");
            return;
        }
        // Step two is dismissed before step three is shown with the chosen name and the code.
        DialogManager2.getInstance().dismissForgotPasswordStepTwoDialog();
        DialogManager2.getInstance().showForgotPasswordStepThreeDialog(mContext, userName, code);
    }
}
