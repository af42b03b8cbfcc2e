/*
 * Prefills an input with text, limits it to maxLength characters and checks it on confirm before
 * handing the trimmed value to MsgCallBack. Invalid input keeps the dialog open with a toast,
 * while a valid confirm or the cancel button closes it through DialogManager2.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.dialog.BaseDialog;
import com.norlatro.layout.dialogmanager.DialogManager2;

/**
 * Edits one line of the profile: type 1 the nickname, type 2 the e-mail address.
 */
public class MsgInputDialog extends BaseDialog implements View.OnClickListener {

    public interface MsgCallBack {
        void msgResult(String msg);
    }

    private final String text;
    private final String hint;
    private final int maxLength;
    private final int type;
    private final MsgCallBack callBack;
    private EditText input;
    private View confirmButton;

    public MsgInputDialog(Context context, String text, String hint, int maxLength, int type, MsgCallBack callBack) {
        super(context);
        setCancelable(true);
        this.text = text;
        this.hint = hint;
        this.maxLength = maxLength;
        this.type = type;
        this.callBack = callBack;
    }

    @Override
    public void initViews() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        input = (EditText) res.getWidgetView(mContentView, "mixsdk_msg_input_et");
        confirmButton = res.getWidgetView(mContentView, "mixsdk_msg_input_tv_confirm");
        input.setHint(hint);
        // Replaces any filters from the layout. It is set before setText, so an initial text
        // longer than maxLength is cut: with maxLength 10, a 12-character nickname shows its first
        // 10.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // Only type 2 switches the keyboard to e-mail input; other types keep the layout's input
        // type.
        if (type == 2) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        input.setText(text);
        confirmButton.setOnClickListener(this);
        res.getWidgetView(mContentView, "mixsdk_msg_input_tv_cancel").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == confirmButton.getId()) {
            String msg = input.getText().toString().trim();
            if (TextUtils.isEmpty(msg)) {
                // The hint doubles as the error text, and the early return keeps the dialog open.
                ToastUtils.show("(MixSDK)" + hint);
                return;
            }
            if (type == 2 && !android.util.Patterns.EMAIL_ADDRESS.matcher(msg).matches()) {
                ToastUtils.show("(MixSDK)请输入正确的邮箱");
                return;
            }
            callBack.msgResult(msg);
        }
        DialogManager2.getInstance().dismissMsgInputDialog();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_msg_input");
    }
}
