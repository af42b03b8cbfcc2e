/*
 * A BaseAdapter over a VoucherInfo list that can be replaced. setData swaps the list and redraws.
 * getView fills the name and amount through a holder and sets the row's alpha from
 * getVoucherStatus. VoucherHolder is package-visible, so VoucherListAdapter reuses it for the same
 * row layout.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.VoucherInfo;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

/**
 * The player's vouchers: name and amount; a voucher that can't be used (status 10 and up, as the
 * unusable list marks them) is drawn dimmed.
 */
public class VoucherAdapter extends BaseAdapter {

    private final Context mContext;
    private ArrayList<VoucherInfo> items;

    public VoucherAdapter(ArrayList<VoucherInfo> items, Context context) {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.mContext = context;
        this.items = items;
    }

    /**
     * Replaces the reference without copying it, then redraws, so later changes to that list show
     * on the next redraw.
     */
    public void setData(ArrayList<VoucherInfo> items) {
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
        VoucherHolder holder;
        if (view == null) {
            holder = new VoucherHolder();
            view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_voucher");
            // The widgets are looked up once per inflated row and kept in the holder set as the
            // tag.
            holder.nameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_voucher_name");
            holder.amountText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_voucher_amount");
            view.setTag(holder);
        } else {
            holder = (VoucherHolder) view.getTag();
        }
        VoucherInfo info = items.get(i);
        holder.nameText.setText(info.getType_name());
        holder.amountText.setText(info.getType_amount());
        // Example: status 0 or 9 draws fully opaque, while 10 or 25 draws at half alpha. It is set
        // on every bind, so a recycled row doesn't keep the previous voucher's dimming.
        view.setAlpha(info.getVoucherStatus() < 10 ? 1f : 0.5f);
        return view;
    }

    /**
     * Static and package-private; VoucherListAdapter builds this same holder for the same layout,
     * so both adapters' rows carry the same tag type.
     */
    static class VoucherHolder {
        TextView nameText;
        TextView amountText;
    }
}
