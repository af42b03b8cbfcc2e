/*
 * Builds one menu entry from a FloatItemInfo by inflating a named layout through ReflectResource
 * and finding the icon, name and dot widgets inside it by name. That inflated body is wrapped as
 * this view's only child. The body, not this view, carries the click listener and the selected
 * state, so clicks and highlighting both act on it. The two style methods switch the body's
 * selection and the name's colour together.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.FloatItemInfo;

/**
 * One entry of the float centre's menu: the module's icon and name, and a red dot when the module
 * has news (dotTag "1"). A click reports the entry; the selected entry is drawn highlighted.
 */
public class MainMenuItemView extends LinearLayout {

    private final FloatItemInfo info;
    private final View body;
    private final TextView nameText;
    private final View redView;
    /**
     * Null until set, and any click before then is ignored; the click handler reads this field at
     * click time, so it can be set or replaced after construction.
     */
    private MainMenuItemClickListener listener;

    public MainMenuItemView(Context context, FloatItemInfo info) {
        super(context);
        this.info = info;
        ReflectResource res = ReflectResource.getInstance(context);
        body = res.getLayoutView("mixsdk_view_main_menu_item");
        ImageView iconView = (ImageView) res.getWidgetView(body, "mixsdk_menu_item_icon");
        nameText = (TextView) res.getWidgetView(body, "mixsdk_menu_item_name");
        redView = res.getWidgetView(body, "mixsdk_menu_item_red_point");
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        nameText.setText(info.getModuleName());
        // Any dotTag other than exactly "1", null included, hides the dot and frees its space,
        // because GONE takes no room in the layout.
        redView.setVisibility("1".equals(info.getDotTag()) ? VISIBLE : GONE);
        // With an empty or null icon URL no load is started, so the icon keeps whatever the
        // inflated layout gives it.
        if (!TextUtils.isEmpty(info.getIconUrl())) {
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(info.getIconUrl(), iconView, true);
        }
        body.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the info this entry was built with, so one listener can serve every
                    // entry and tell them apart by it.
                    listener.onItemClick(MainMenuItemView.this.info);
                }
            }
        });
    }

    public void setMainMenuItemClickListener(MainMenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Exposes the dot view so its visibility can be changed after construction.
     */
    public View getIvRedView() {
        return redView;
    }

    /** Draws the entry as the selected one. */
    public void reSetItemMenuStyleToTrue() {
        body.setSelected(true);
        nameText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff"));
    }

    /** Draws the entry as not selected. */
    public void reSetItemMenuStyle() {
        body.setSelected(false);
        nameText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_919399"));
    }

    public interface MainMenuItemClickListener {
        void onItemClick(FloatItemInfo info);
    }
}
