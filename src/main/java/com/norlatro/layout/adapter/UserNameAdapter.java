/*
 * A BaseAdapter over the caller's UserName list. Each row is inflated by name through
 * ReflectResource, shows getUsername, and is drawn selected only when getIsSelect is exactly "1".
 * The adapter keeps no selection itself: choosing another account means changing isSelect on the
 * items and redrawing.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.UserName;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

/**
 * The accounts bound to a phone, to choose the one whose password is reset; the chosen one
 * (isSelect "1") is drawn selected.
 */
public class UserNameAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<UserName> items;

    public UserNameAdapter(Context context, ArrayList<UserName> items) {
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
            view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_user_name");
            // The text view is kept as the tag, so a recycled row skips the lookup and the cast
            // below holds.
            view.setTag(ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_user_name_text"));
        }
        TextView nameText = (TextView) view.getTag();
        UserName userName = items.get(i);
        nameText.setText(userName.getUsername());
        // A null value or anything other than "1" is unselected. It is set on every bind, so a
        // reused row doesn't keep another account's selection.
        view.setSelected("1".equals(userName.getIsSelect()));
        return view;
    }
}
