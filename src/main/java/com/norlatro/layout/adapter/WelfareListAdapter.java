/*
 * Lists the player's title applications from a list kept by reference, using the position as the
 * item id. getView inflates nothing itself: it passes the recycled view and three strings to
 * ServiceNameAdapter.bindRecord and returns whatever view that gives back. The second string joins
 * server and role with a hyphen, so server "S1" and role "Ann" give "S1-Ann", and a null part
 * shows as "null".
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norlatro.layout.bean.welfare.CustomizeTitleItemInfo;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

/**
 * The player's title applications: the title asked for, the role it is for and when.
 */
public class WelfareListAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<CustomizeTitleItemInfo> items;

    public WelfareListAdapter(Context context, ArrayList<CustomizeTitleItemInfo> items) {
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
        CustomizeTitleItemInfo item = items.get(i);
        return ServiceNameAdapter.bindRecord(mContext, view, item.getTitleName(),
                item.getServerName() + "-" + item.getRoleName(), item.getCreateTime());
    }
}
