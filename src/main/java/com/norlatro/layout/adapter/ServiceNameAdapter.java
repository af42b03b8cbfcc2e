/*
 * A BaseAdapter over the caller's ServiceNameItemInfo list. getView passes each item's server
 * name, role name and creation time to bindRecord. bindRecord is static and package-private, so
 * other adapters in this package can fill the same record layout.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.welfare.ServiceNameItemInfo;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

/**
 * The player's server-naming applications: the name asked for, the role and when.
 */
public class ServiceNameAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<ServiceNameItemInfo> items;

    public ServiceNameAdapter(Context context, ArrayList<ServiceNameItemInfo> items) {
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
        ServiceNameItemInfo item = items.get(i);
        // The server name fills the record's name field, the role the role field, and the creation
        // time the time field.
        return bindRecord(mContext, view, item.getServerName(), item.getRoleName(), item.getCreateTime());
    }

    /**
     * One application record row (mixsdk_item_welfare_record): what was asked for, for whom, when.
     */
    static View bindRecord(Context context, View view, String name, String role, String time) {
        // There is no holder here: the three widgets are looked up by name on every bind, recycled
        // rows included.
        ReflectResource res = ReflectResource.getInstance(context);
        // A recycled view is used as it is, and only a null one inflates the layout, so a view
        // passed in must come from this same record layout.
        if (view == null) {
            view = res.getLayoutView("mixsdk_item_welfare_record");
        }
        ((TextView) res.getWidgetView(view, "mixsdk_item_record_name")).setText(name);
        ((TextView) res.getWidgetView(view, "mixsdk_item_record_role")).setText(role);
        ((TextView) res.getWidgetView(view, "mixsdk_item_record_time")).setText(time);
        return view;
    }
}
