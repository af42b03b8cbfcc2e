/*
 * A BaseAdapter over a UserInfo list owned by the caller. The count and items come straight from
 * that list. Each row is inflated by layout name through ReflectResource, shows the account, and
 * is drawn selected when isLoginSelect is true. The list is not copied, so changes the caller
 * makes show up on the next redraw.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.UserInfo;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

/**
 * The saved accounts of the login screen's drop-down; the one matching the typed account is drawn
 * selected.
 */
public class AccountAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<UserInfo> items;

    public AccountAdapter(Context context, ArrayList<UserInfo> items) {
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
        // The position is used as the id, so ids do not follow an item when the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_account");
            // The name TextView is kept as the view's tag, so recycled rows skip the lookup; the
            // cast below depends on this.
            view.setTag(ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_account_name"));
        }
        TextView accountText = (TextView) view.getTag();
        UserInfo info = items.get(i);
        accountText.setText(info.getAccount());
        // Set on every bind, recycled rows included, so a reused view doesn't keep another
        // account's selection.
        view.setSelected(info.isLoginSelect());
        return view;
    }
}
