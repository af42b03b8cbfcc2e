/*
 * Builds one notice entry from a NoticeInfo by inflating a named layout through ReflectResource,
 * finding the title and border views by name, and wrapping the inflated body as the only child.
 * Clicks on the body report the notice to the listener. selectStyle and unSelectStyle switch the
 * body's selected state and the title colour together.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.NoticeInfo;

/**
 * One entry of the notice list's menu: the notice's title over a dividing border. A click reports
 * the notice; the selected entry is drawn highlighted.
 */
public class NoticeMenuItemView extends LinearLayout {

    private final NoticeInfo info;
    private final View body;
    private final TextView titleText;
    private final View borderView;
    /**
     * Null until set, and clicks are ignored until then; the field is read at click time, so it
     * can be set after construction.
     */
    private MainMenuItemClickListener listener;

    public NoticeMenuItemView(Context context, NoticeInfo info) {
        super(context);
        this.info = info;
        ReflectResource res = ReflectResource.getInstance(context);
        body = res.getLayoutView("mixsdk_view_notice_menu_item");
        titleText = (TextView) res.getWidgetView(body, "mixsdk_notice_item_title");
        borderView = res.getWidgetView(body, "mixsdk_notice_item_border");
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleText.setText(info.getTitle());
        // Starts unselected, so the title has the grey colour before any selection call.
        unSelectStyle();
        body.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(NoticeMenuItemView.this.info);
                }
            }
        });
    }

    public void setMainMenuItemClickListener(MainMenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Exposes the border so a caller can change it after construction.
     */
    public View getTvBorder() {
        return borderView;
    }

    public void selectStyle() {
        body.setSelected(true);
        titleText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff"));
    }

    public void unSelectStyle() {
        body.setSelected(false);
        titleText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_919399"));
    }

    public interface MainMenuItemClickListener {
        void onItemClick(NoticeInfo info);
    }
}
