/*
 * A vertical, clickable tab cell with a single-line title above a small indicator bar. Setters
 * store colors, sizes and the indicator drawable in fields. The title TextView and indicator View
 * are created lazily by the first setText call through update(), which reads those fields. Before
 * that, setters that touch the child views only record their values, and setBoldText and
 * setTabIndicatorVisibility do nothing.
 */
package com.norlatro.layout.widget.plugin.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldanor.resloader.ProxyContextImpl;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.util.DensityUtils;

public class TabView extends LinearLayout {

    protected TextView textView;/*文本*/
    private View tabIndicator;/*底部小方块*/
    private CharSequence title;/*标签名称*/
    private int selectedTextColor;/*选中的文本颜色*/
    private int defaultTextColor;/*未选中文本颜色*/
    /**
     * Set by the owning layout so a click handler can learn which page this tab stands for.
     */
    private int index; /*在Tab里面的位置(标记)*/
    private float tabTextSize;/*Tab 字体大小*/
    private Drawable tabIndicatorDrawable;/*指示器背景*/
    /**
     * Zero here and in the height means "use the built-in default" when update() creates the
     * indicator.
     */
    private int tabIndicatorWidth;/*宽度*/
    private int tabIndicatorHeight;/*高度*/

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // A ProxyContextImpl is unwrapped to its base context, so child views created later from
        // getContext() use the base context too.
        super(((context instanceof ProxyContextImpl) ? ((ProxyContextImpl) context).getBaseContext() : context), attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);
    }

    /*创建文本颜色选择器*/
    private ColorStateList createColorStateList() {
        // Order matters: ColorStateList picks the first entry whose states match, and
        // EMPTY_STATE_SET matches everything, so the selected entry must come first or it is never
        // used.
        final int[][] states = new int[2][];
        final int[] colors = new int[2];
        int i = 0;
        states[i] = SELECTED_STATE_SET;
        colors[i] = selectedTextColor;
        i++;

        // Default state
        states[i] = EMPTY_STATE_SET;
        colors[i] = defaultTextColor;

        return new ColorStateList(states, colors);
    }

    public int getIndex() {
        return index;
    }

    @Override
    public boolean performClick() {
        final boolean handled = super.performClick();
        if (!handled) {
            // View only makes a sound effect if the onClickListener was
            // called, so we'll need to make one here instead
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return handled;
    }

    /*设置是否为粗体*/
    public void setBoldText(boolean isBold) {
        // No effect until setText has created the TextView, so boldness set earlier is lost.
        if (textView != null)
            textView.getPaint().setFakeBoldText(isBold);
    }

    /*设置文本的默认颜色*/
    public void setDefaultTextColor(int defaultTextColor) {
        // Only stored; it reaches the TextView on the next update().
        this.defaultTextColor = defaultTextColor;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (textView != null)
            textView.setSelected(selected);
    }

    /*设置选中文本颜色*/
    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }


    public void setTabIndicatorDrawable(Drawable tabIndicatorDrawable) {
        this.tabIndicatorDrawable = tabIndicatorDrawable;
        if (tabIndicator != null) {
            // Reassigning the parameter leaves the field null, so a later update() still applies
            // its own default drawable instead of this one.
            if (tabIndicatorDrawable == null)
                tabIndicatorDrawable = ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_blue_radius_2");
            tabIndicator.setBackground(tabIndicatorDrawable);
        }
    }

    /*指示器的高度*/
    public void setTabIndicatorHeight(int tabIndicatorHeight) {
        this.tabIndicatorHeight = tabIndicatorHeight;
        if (tabIndicator != null) {
            // The cast holds because update() built these params with generateDefaultLayoutParams
            // from this LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabIndicator.getLayoutParams();
            lp.height = tabIndicatorHeight;
            tabIndicator.setLayoutParams(lp);
        }
    }

    /*指示器的显示or隐藏*/
    public void setTabIndicatorVisibility(int visibility) {
        // Before the indicator exists this call is dropped; the indicator is created INVISIBLE
        // anyway.
        if (tabIndicator != null)
            tabIndicator.setVisibility(visibility);
    }

    /*指示器的宽度*/
    public void setTabIndicatorWidth(int tabIndicatorWidth) {
        this.tabIndicatorWidth = tabIndicatorWidth;
        if (tabIndicator != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabIndicator.getLayoutParams();
            lp.width = tabIndicatorWidth;
            tabIndicator.setLayoutParams(lp);
        }
    }

    /*设置文本的尺寸大小*/
    public void setTabTextSize(float tabTextSize) {
        this.tabTextSize = tabTextSize;
        if (textView != null) {
            // The size is in sp, as in update(), so the same number gives the same size before and
            // after the title exists.
            textView.setTextSize(tabTextSize);
        }
    }

    /**
     * Resolves the resource to text, then follows the same path as the CharSequence overload.
     */
    public void setText(@StringRes int text) {
        setText(getResources().getText(text));
    }

    public void setText(@Nullable CharSequence text) {
        this.title = text;
        update();
    }

    /**
     * The first call builds both child views once; every call then reapplies the text color, the
     * indicator background and the title from the current fields.
     */
    void update() {
        if (textView == null) {
            TextView newTitle = new TextView(getContext());
            newTitle.setEllipsize(TextUtils.TruncateAt.END);
            newTitle.setGravity(Gravity.CENTER);
            newTitle.setMaxLines(1);

            // A size of zero keeps the TextView's own default size.
            if (tabTextSize != 0) {
                newTitle.setTextSize(tabTextSize);
            }
            LinearLayout.LayoutParams lp = generateDefaultLayoutParams();
            lp.width = LayoutParams.WRAP_CONTENT;
            lp.height = LayoutParams.WRAP_CONTENT;

            LinearLayout.LayoutParams lpView = generateDefaultLayoutParams();
            // With no width or height set, the indicator gets DensityUtils.dip2px of 20 for its
            // width and of 4 for its height.
            lpView.width = this.tabIndicatorWidth == 0 ? DensityUtils.dip2px(getContext(), 20) : this.tabIndicatorWidth;
            lpView.height = this.tabIndicatorHeight == 0 ? DensityUtils.dip2px(getContext(), 4) : this.tabIndicatorHeight;
            lpView.topMargin = DensityUtils.dip2px(getContext(), 4);
            View view = new View(getContext());
            view.setVisibility(View.INVISIBLE);
            // Replaces the CENTER gravity set a few lines above.
            newTitle.setGravity(Gravity.CENTER | Gravity.BOTTOM);
            // Added in this order, so the vertical layout puts the title above the indicator.
            addView(newTitle, lp);
            addView(view, lpView);
            textView = newTitle;
            tabIndicator = view;
        }

        // A non-zero selected color produces a selector that falls back to defaultTextColor.
        // Otherwise a plain default color is used, and if both are zero the TextView keeps its
        // theme color. Because of this check, a selected color of 0 cannot be chosen.
        if (selectedTextColor != 0) {
            textView.setTextColor(createColorStateList());
        } else if (defaultTextColor != 0) {
            textView.setTextColor(defaultTextColor);
        }

        if (this.tabIndicatorDrawable != null) {
            tabIndicator.setBackground(tabIndicatorDrawable);
        } else {
            tabIndicator.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_ic_tab_indicator"));
        }

        updateText(textView);
    }

    /**
     * A null or empty title hides only the TextView and clears it. A non-empty title also forces
     * this TabView VISIBLE.
     */
    private void updateText(@Nullable TextView textView) {
        final CharSequence text = title;
        final boolean textIsNotEmpty = !TextUtils.isEmpty(text);

        if (textView != null) {
            if (textIsNotEmpty) {
                textView.setText(text);
                textView.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
            } else {
                textView.setVisibility(GONE);
                textView.setText(null);
            }
        }
    }
}
