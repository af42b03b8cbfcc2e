/*
 * Uses the same row layout and VoucherAdapter.VoucherHolder as VoucherAdapter, over a PayVoucher
 * list that can be replaced. The only difference is how usability is read: from the string
 * voucher_use_status instead of a numeric status. setData swaps the list and redraws.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.PayVoucher;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

/**
 * Vouchers of the pay centre: name and amount; one that can't be used on the order
 * (voucher_use_status other than "1") is drawn dimmed.
 */
public class VoucherListAdapter extends BaseAdapter {

    private final Context mContext;
    private ArrayList<PayVoucher> items;

    public VoucherListAdapter(ArrayList<PayVoucher> items, Context context) {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.mContext = context;
        this.items = items;
    }

    public void setData(ArrayList<PayVoucher> items) {
        // Keeps the caller's list itself, not a copy, so later changes to it show after the next
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        VoucherAdapter.VoucherHolder holder;
        if (view == null) {
            // The holder type belongs to VoucherAdapter; the same widget names are looked up in
            // the same layout.
            holder = new VoucherAdapter.VoucherHolder();
            view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_voucher");
            holder.nameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_voucher_name");
            holder.amountText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_voucher_amount");
            view.setTag(holder);
        } else {
            holder = (VoucherAdapter.VoucherHolder) view.getTag();
        }
        PayVoucher voucher = items.get(i);
        holder.nameText.setText(voucher.getType_name());
        holder.amountText.setText(voucher.getType_amount());
        // Only the exact string "1" draws opaque; null, "0" or "2" all draw at half alpha. It is
        // set on every bind, so a recycled row loses the previous voucher's alpha.
        view.setAlpha("1".equals(voucher.getVoucher_use_status()) ? 1f : 0.5f);
        return view;
    }
}
