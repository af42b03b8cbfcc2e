/*
 * A dropdown popup that lists PullBoxInfo items as rows and reports the tapped item to a listener.
 * isProblemPull, fixed at construction, and the global ServerConfig.screenOrientation choose the
 * layouts, sizes, text gravity and offsets. The constructor's call to init supplies the container
 * that setListData fills. show places the popup under an anchor, and isShow follows visibility
 * through the showAsDropDown and dismiss overrides.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.PullBoxInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.util.DensityUtils;

import java.util.List;

public class PullBoxLayout extends PopupWindow {
    private Context mContext;
    private LinearLayout linearLayout;
    private OnItemClickListener mOnItemClickListener;
    private final boolean isProblemPull;
    /**
     * Becomes true only in the four-argument showAsDropDown and false in dismiss.
     */
    public boolean isShow = false;

    public PullBoxLayout(Context context, boolean isProblemPull) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        this.isProblemPull = isProblemPull;
        init();
    }

    @Override
    public void dismiss() {
        // Also reached after an item tap, so the flag is cleared however the popup closes through
        // dismiss.
        this.isShow = false;
        super.dismiss();
    }

    public void init() {
        setOutsideTouchable(false);
        setTouchable(true);
        View view;
        // Problem lists use one layout in both orientations; other lists use a landscape or
        // portrait variant.
        if (isProblemPull) {
            view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_layout_problem_pull_box");
        } else {
            if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
                view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_layout_feedback_record_pull_box_land");
            } else {
                view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_layout_feedback_record_pull_box");
            }
        }
        linearLayout = ((LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_pull_box_layout"));
        setContentView(view);
        setAnimationStyle(ReflectResource.getInstance(mContext).getAnimId("mixsdk_popmenu_animation"));
    }


    /**
     * Returns without effect if the container was not found. Old rows are removed first, so each
     * call replaces the list.
     */
    public void setListData(final List<PullBoxInfo> listData, int width, int itemheight) {
        if (linearLayout == null) {
            return;
        }
        linearLayout.removeAllViews();
        LinearLayout.LayoutParams lp;
        if (isProblemPull) {
            lp = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            lp.width = width;
            // Height is exactly one itemheight per row; an empty list gives height 0 and no rows.
            lp.height = itemheight * listData.size();
        } else {
            lp = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            // Non-problem lists get extra room. For example, with width 200, item height 40 and
            // three items in portrait, the container becomes 200 + dip2px(6) wide and 120 +
            // dip2px(10) high.
            int dp = ServerConfig.screenOrientation == ScreenType.SCREEN_LAND ? 10 : 6;
            lp.width = width + DensityUtils.dip2px(mContext, dp);
            lp.height = itemheight * listData.size() + DensityUtils.dip2px(mContext, 10);
        }
        linearLayout.setLayoutParams(lp);

        for (int i = 0; i < listData.size(); i++) {
            View view;
            if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
                view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_pull_box_land");
            } else {
                view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_pull_box");
            }
            LinearLayout layout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_pull_box_layout");
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            // Each row uses the caller's width without the extra margin given to the container.
            params.width = width;
            layout.setLayoutParams(params);
            layout.setGravity(isProblemPull ? Gravity.START : Gravity.CENTER);
            TextView textView = ((TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_message"));
            // Portrait non-problem rows get a 35dp text height and 16sp text.
            if (!isProblemPull && ServerConfig.screenOrientation == ScreenType.SCREEN_PORT) {
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) textView.getLayoutParams();
                params2.height = DensityUtils.dip2px(mContext, 35);
                textView.setLayoutParams(params2);
                textView.setTextSize(16f);
            }
            View divider = ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_divider");
            if (i == (listData.size() - 1)) {
                // INVISIBLE hides the last divider but keeps its space, so row heights stay the
                // same.
                divider.setVisibility(View.INVISIBLE);
            }
            // Selected items use the blue colour and the others use grey.
            textView.setTextColor(ReflectResource.getInstance(mContext).getColor(listData.get(i).isSelect() ? "mixsdk_color_blue_4894ff" : "mixsdk_color_gray_919399"));
            textView.setText(listData.get(i).getMessage());
            // The index is copied into a final local so each click listener reports its own row.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Without a listener, a tap does nothing and the popup stays open.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.callback(listData.get(position), position);
                        dismiss();
                    }
                }
            });

            linearLayout.addView(view);
        }
    }

    public interface OnItemClickListener {
        void callback(PullBoxInfo message, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void show(View parent) {
        int xoff, yoff;
        // Problem lists drop straight down by 7dp in landscape or 5dp in portrait. Other lists
        // also shift left by 5dp or 3dp and down by 7dp or 3dp.
        if (isProblemPull) {
            xoff = 0;
            yoff = ServerConfig.screenOrientation == ScreenType.SCREEN_LAND ? DensityUtils.dip2px(mContext, 7) : DensityUtils.dip2px(mContext, 5);
        } else {
            xoff = DensityUtils.dip2px(mContext, ServerConfig.screenOrientation == ScreenType.SCREEN_LAND ? -5 : -3);
            yoff = DensityUtils.dip2px(mContext, ServerConfig.screenOrientation == ScreenType.SCREEN_LAND ? 7 : 3);
        }
        showAsDropDown(parent, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        isShow = true;
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }
}
