/*
 * Shows a list of pay vouchers and turns a tap into a selection reported through
 * SelectVoucherCallBack. The constructor copies the given list, and initViews binds that copy to
 * the list view and wires the two text views. onItemClick and onClick each close the dialog
 * through DialogManager2 before calling back, except for the unusable-voucher link, which opens
 * another dialog and leaves this one up.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.adapter.VoucherListAdapter;
import com.norlatro.layout.bean.PayVoucher;
import com.norlatro.layout.callback.function.SelectVoucherCallBack;
import com.norlatro.layout.dialog.BaseDialog;
import com.norlatro.layout.dialogmanager.DialogManager2;

import java.util.ArrayList;

/**
 * Lists the order's vouchers; picking a usable one, or "不使用", reports the choice (null for
 * none). "不可用代金券" opens the account's unusable vouchers.
 */
public class VoucherDialog extends BaseDialog implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Holds a copy of the caller's list, so later changes to that list can't shift positions under
     * the adapter; a null list leaves it empty.
     */
    private final ArrayList<PayVoucher> vouchers = new ArrayList<PayVoucher>();
    private final SelectVoucherCallBack callBack;

    public VoucherDialog(Context context, ArrayList<PayVoucher> voucherList, double totalAmount, SelectVoucherCallBack callBack) {
        super(context);
        setCancelable(true);
        this.callBack = callBack;
        if (voucherList != null) {
            vouchers.addAll(voucherList);
        }
    }

    @Override
    public void initViews() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        ListView listView = (ListView) res.getWidgetView(mContentView, "mixsdk_voucher_select_lv");
        listView.setAdapter(new VoucherListAdapter(vouchers, mContext));
        listView.setOnItemClickListener(this);
        res.getWidgetView(mContentView, "mixsdk_voucher_select_tv_none").setOnClickListener(this);
        res.getWidgetView(mContentView, "mixsdk_voucher_select_tv_unuse").setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only status "1" can be picked; tapping any other row does nothing and keeps the dialog
        // open. position indexes vouchers directly because the adapter wraps this same list.
        if (!"1".equals(vouchers.get(position).getVoucher_use_status())) {
            return;
        }
        DialogManager2.getInstance().dismissVoucherDialog();
        callBack.onSelectDataResult(vouchers.get(position));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ReflectResource.getInstance(mContext).getWidgetViewID("mixsdk_voucher_select_tv_unuse")) {
            DialogManager2.getInstance().showUnusedVoucherDialog(mContext);
            return;
        }
        // The only other view given this listener is the "none" text, so reaching here means no
        // voucher and the callback gets null.
        DialogManager2.getInstance().dismissVoucherDialog();
        callBack.onSelectDataResult(null);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_voucher_select");
    }
}
