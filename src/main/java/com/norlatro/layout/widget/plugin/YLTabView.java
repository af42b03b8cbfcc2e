/*
 * Builds one tab as a centred vertical LinearLayout that creates an icon ImageView, with a
 * single-line TextView below it, on first update, and paints an optional rounded badge over them.
 * The colour, size and gap setters only store values. setText or setIcon then run update, which
 * creates the children, applies the text colour and shows each child only when it has content.
 * Selection is passed to both children, and dispatchDraw draws the badge whenever showBadge is
 * true.
 */
package com.norlatro.layout.widget.plugin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldanor.resloader.ProxyContextImpl;
import com.raldanor.resloader.ReflectResource;
import com.ylwl.fixpatch.AntilazyLoad;

class YLTabView extends LinearLayout {
    private int index;
    private CharSequence title;
    protected Drawable icon;

    protected ImageView iconView;
    protected TextView textView;

    /**
     * Text colours; update treats a value of 0 as unset.
     */
    private int defaultTextColor;
    private int selectedTextColor;

    /**
     * Badge geometry in pixels: size is the side of the square badge, radius its corner rounding,
     * and the translations shift it from its default spot.
     */
    private int badgeColor;
    private float badgeRadius;
    private float badgeSize;
    private float badgeTranslationX;
    private float badgeTranslationY;

    /**
     * Text size in pixels, read only when update first creates the TextView; 0 keeps the
     * TextView's default size.
     */
    private float tabTextSize;
    private float gapTextIcon;

    private boolean showBadge;

    private RectF rectF;

    private Paint badgePaint;

    public YLTabView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public YLTabView(Context context, @Nullable  AttributeSet attrs) {
        this(context, attrs, 0);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * The other two constructors chain here with null attrs and defStyleAttr 0. No child views
     * exist until update runs.
     */
    public YLTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl) context).getBaseContext() : context, attrs, defStyleAttr);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }

        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);

        this.badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.rectF = new RectF();
    }

    /**
     * Order matters: the selected set is tried first and the empty set matches any state, so a
     * selected tab gets selectedTextColor and every other tab gets defaultTextColor.
     */
    private ColorStateList createColorStateList() {
        return new ColorStateList(new int[][]{SELECTED_STATE_SET,EMPTY_STATE_SET}, new int[]{selectedTextColor, defaultTextColor});
    }

    private void updateTextAndIcon(@Nullable TextView textView, @Nullable ImageView iconView) {
        final Drawable icon = this.icon;
        final CharSequence title = this.title;

        if (iconView != null) {
            if (icon != null) {
                iconView.setImageDrawable(icon);
                iconView.setVisibility(VISIBLE);
                // The tab itself is made visible when it has an icon or text, but it is not hidden
                // here when both are empty.
                setVisibility(VISIBLE);
            } else {
                iconView.setVisibility(GONE);
                iconView.setImageDrawable(null);
            }
        }

        final boolean hasText = !TextUtils.isEmpty(title);

        if (textView != null) {
            if (hasText) {
                textView.setText(title);
                textView.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
            } else {
                textView.setVisibility(GONE);
                textView.setText(null);
            }
        }

        // Example: gapTextIcon 6.4 with text and a visible icon gives a bottom margin of 6;
        // otherwise the margin is 0. The cast holds because update adds the icon with LinearLayout
        // params. Layout is requested only when the margin changes.
        if (iconView != null) {
            MarginLayoutParams lp = ((MarginLayoutParams) iconView.getLayoutParams());
            int bottomMargin = 0;

            if (hasText && iconView.getVisibility() == VISIBLE) {
                bottomMargin = Math.round(gapTextIcon);
            }

            if (bottomMargin != lp.bottomMargin) {
                lp.bottomMargin = bottomMargin;
                iconView.requestLayout();
            }
        }

    }

    public void changeBadge(boolean change) {
        if (showBadge != change) {
            this.showBadge = change;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the badge lands on top of the icon and text.
        super.dispatchDraw(canvas);

        if (showBadge) {
            // Example: width 100, badgeSize 10, no translation and a 24-pixel icon give an offset
            // of 12. The badge then spans 57 to 67 across and 0 to 10 down, centred at 62, the
            // right edge of the centred icon. Before update creates the icon the offset is 0, and
            // the badge is centred on the tab.
            float centerX = getMeasuredWidth() * 0.5F;
            float managerViewCenterX = 0F;

            if (iconView != null) {
                managerViewCenterX = iconView.getWidth() * 0.5F;
            }

            rectF.set(
                    (centerX - badgeSize * 0.5F + badgeTranslationX + managerViewCenterX),
                    badgeTranslationY,
                    (centerX + badgeSize * 0.5F + badgeTranslationX + managerViewCenterX),
                    badgeSize + badgeTranslationY
            );

            // badgePaint keeps its default colour until setBadgeColor is called.
            canvas.drawRoundRect(rectF, badgeRadius, badgeRadius, badgePaint);
        }
    }

    public int getBadgeColor() {
        return badgeColor;
    }

    public float getBadgeRadius() {
        return badgeRadius;
    }

    public float getBadgeSize() {
        return badgeSize;
    }

    public float getBadgeTranslationX() {
        return badgeTranslationX;
    }

    public float getBadgeTranslationY() {
        return badgeTranslationY;
    }

    public int getIndex() {
        return index;
    }

    public boolean isShowBadge() {
        return showBadge;
    }

    @Override
    public boolean performClick() {
        // When a click listener runs, View.performClick plays the click sound itself and returns
        // true. This call makes the tap audible when nothing handled it.
        boolean handled = super.performClick();

        if (!handled) playSoundEffect(SoundEffectConstants.CLICK);

        return handled;
    }

    /**
     * Pushes the colour to the paint at once. The other badge setters only store values and appear
     * at the next redraw.
     */
    public void setBadgeColor(int badgeColor) {
        this.badgeColor = badgeColor;
        this.badgePaint.setColor(badgeColor);
    }

    public void setBadgeRadius(float badgeRadius) {
        this.badgeRadius = badgeRadius;
    }

    public void setBadgeSize(float badgeSize) {
        this.badgeSize = badgeSize;
    }

    public void setBadgeTranslationX(float badgeTranslationX) {
        this.badgeTranslationX = badgeTranslationX;
    }

    public void setBadgeTranslationY(float badgeTranslationY) {
        this.badgeTranslationY = badgeTranslationY;
    }

    public void setDefaultTextColor(int defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
    }

    public void setGapTextIcon(float gapTextIcon) {
        this.gapTextIcon = gapTextIcon;
    }

    /**
     * Drawable ids are resolved through ReflectResource for this view's context, while
     * setText(int) uses getResources directly.
     */
    public void setIcon(@DrawableRes int resId) {
        setIcon(ReflectResource.getInstance(getContext()).getDrawable(resId));
    }

    public void setIcon(@Nullable Drawable icon) {
        this.icon = icon;
        update();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Passing selection to the children lets the TextView's ColorStateList switch to
     * selectedTextColor.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (textView != null) textView.setSelected(selected);

        if (iconView != null) iconView.setSelected(selected);
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setTabTextSize(float tabTextSize) {
        this.tabTextSize = tabTextSize;
    }

    public void setText(@StringRes int resId) {
        setText(getResources().getText(resId));
    }

    public void setText(@Nullable CharSequence text) {
        this.title = text;
        update();
    }

    void update() {
        // The icon is inserted at index 0 and the text is appended, so in the vertical layout the
        // icon sits above the text.
        if (iconView == null) {
            ImageView iconView = new ImageView(getContext());
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LinearLayout.LayoutParams params = generateDefaultLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            addView(iconView, 0, params);
            this.iconView = iconView;
        }

        if (textView == null) {
            TextView textView = new TextView(getContext());
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);

            if (tabTextSize != 0) textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);

            LinearLayout.LayoutParams lp = generateDefaultLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            addView(textView, lp);
            this.textView = textView;
        }

        // A non-zero selectedTextColor installs the state list, which also carries
        // defaultTextColor. Otherwise a non-zero default is set alone, and when both are 0 the
        // TextView keeps its own colour. textView cannot be null here because the block above
        // creates it.
        if (selectedTextColor != 0) {
            textView.setTextColor(createColorStateList());
        } else if (defaultTextColor != 0){
            textView.setTextColor(defaultTextColor);
        }

        updateTextAndIcon(textView, iconView);
    }
}
