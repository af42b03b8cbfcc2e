/*
 * Supplies welfare-centre activity rows to a list widget from the list passed to the constructor.
 * That list is kept by reference, not copied, so edits made through getDataList show up on the
 * next getView. getView inflates the row layout by resource name through ReflectResource only when
 * no view is recycled, and keeps the four widgets it finds in a WelfareHolder on the view's tag.
 * Each call then fills the name, type and time text, and shows the dot only when applyFlag is 1.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.welfare.WelfareCenterItemBean;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * The welfare centre's activities: name, kind and time, with a red dot on one the player can
 * apply for now (applyFlag 1).
 */
public class WelfareAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * getCount, getItem and getView all read this list directly, so a null list fails on the first
     * getCount.
     */
    private final ArrayList<WelfareCenterItemBean> items;

    public WelfareAdapter(ArrayList<WelfareCenterItemBean> items, Context context) {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.mContext = context;
        this.items = items;
    }

    public List<WelfareCenterItemBean> getDataList() {
        return items;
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
        // The position is the id, so an item's id changes when rows before it are inserted or
        // removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        WelfareHolder holder;
        // A null view means there is no row to recycle, so only then are the layout and its
        // widgets looked up by name.
        if (view == null) {
            holder = new WelfareHolder();
            ReflectResource res = ReflectResource.getInstance(mContext);
            view = res.getLayoutView("mixsdk_item_welfare");
            holder.nameText = (TextView) res.getWidgetView(view, "mixsdk_item_welfare_name");
            holder.typeText = (TextView) res.getWidgetView(view, "mixsdk_item_welfare_type");
            holder.timeText = (TextView) res.getWidgetView(view, "mixsdk_item_welfare_time");
            holder.pointView = res.getWidgetView(view, "mixsdk_item_welfare_point");
            view.setTag(holder);
        } else {
            // The cast assumes every recycled view came from this method with a WelfareHolder tag.
            holder = (WelfareHolder) view.getTag();
        }
        WelfareCenterItemBean item = items.get(i);
        holder.nameText.setText(item.getActiveName());
        holder.typeText.setText(item.getActiveTypeName());
        holder.timeText.setText(item.getActiveTimeType());
        // GONE rather than INVISIBLE, so a hidden dot takes no space; applyFlag 0 or 2 hides it
        // and 1 shows it.
        holder.pointView.setVisibility(item.getApplyFlag() == 1 ? View.VISIBLE : View.GONE);
        return view;
    }

    static class WelfareHolder {
        TextView nameText;
        TextView typeText;
        TextView timeText;
        View pointView;
    }
}
