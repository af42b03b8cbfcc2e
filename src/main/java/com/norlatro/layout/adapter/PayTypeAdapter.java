/*
 * A BaseAdapter over the caller's List of PayInfo. Each cell is inflated by name through
 * ReflectResource and shows getPayname. The adapter keeps no selection of its own: to move the
 * selection, a caller changes isSelect on the items and redraws.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.PayInfo;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.List;

/**
 * The pay centre's ways to pay, one cell each; the chosen one (isSelect "1") is drawn selected.
 */
public class PayTypeAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<PayInfo> items;

    public PayTypeAdapter(Context context, List<PayInfo> items) {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.mContext = context;
        this.items = items;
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
        if (view == null) {
            view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_pay_type");
            // The name TextView is kept as the tag, so recycled cells skip the lookup and the cast
            // below holds.
            view.setTag(ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_pay_type_name"));
        }
        TextView nameText = (TextView) view.getTag();
        PayInfo info = items.get(i);
        nameText.setText(info.getPayname());
        // Null or any value other than "1" draws the cell unselected, and "1".equals needs no null
        // check. This runs on every bind, so a recycled cell doesn't keep its old state.
        view.setSelected("1".equals(info.getIsSelect()));
        return view;
    }
}
