/*
 * A horizontal row of TabViews kept in sync with a ViewPager. setViewPager registers the layout as
 * the pager's page-change listener and builds one tab per adapter page in notifyDataSetChanged.
 * The setters only store values that tabs read when they are built or restyled. A tab click
 * records the target index in one shared Action, restyles the tabs, and either runs the Action or
 * hands it to an interceptor. Page changes from the pager come back through onPageSelected into
 * setCurrentItem, which marks tabs selected and then restyles them with selectStatus.
 */
package com.norlatro.layout.widget.plugin.tablayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.raldanor.resloader.ProxyContextImpl;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.util.DensityUtils;

public class YLTabLayout extends LinearLayout implements PageIndicator {
    /**
     * Used in place of a null adapter title, so setText always receives non-null text; an empty
     * title still hides the tab's TextView.
     */
    private static final CharSequence EMPTY_TITLE = "";

    /**
     * A single instance shared by every click; each click overwrites its target index, so an
     * Action kept by an interceptor runs the most recent click's index.
     */
    private final ActionImpl action;/*action*/
    @Nullable
    private OnTabReselectedListener reselectedListener;
    @Nullable
    private OnInterceptTabClickListener interceptListener;

    private int selectedTextColor;/*选中的文本颜色*/
    private int defaultTextColor;/*未选中的文本颜色*/
    private Drawable tabIndicatorDrawable;/*指示器的drawable*/
    private int tabIndicatorHeight;/*高度*/
    private int tabIndicatorWidth;/*指示器的宽度*/

    private ViewPager viewPager;/*绑定的布局页面*/
    private int selectedTabIndex;
    @Nullable
    private ViewPager.OnPageChangeListener listener;
    /**
     * Both sizes go straight to TabView.setTabTextSize, which takes them as sp.
     */
    private float selectedTextSize = 18;
    private float defaultTextSize = 14;

    /**
     * Assumes setViewPager has already run, since it reads the pager's current item.
     */
    private final View.OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final TabView tabView = (TabView) v;
            final int tabIndex = tabView.getIndex();

            //之前选中的条目下标
            final ViewPager pager = YLTabLayout.this.viewPager;
            final int oldSelected = pager.getCurrentItem();
            //最新选中的条目下标
            action.setNewSelected(tabIndex);

            //更新状态
            selectStatus(tabView);
            if (interceptListener != null) {
                interceptListener.interceptTabClick(oldSelected, tabIndex, action);
            } else {
                action.run();
            }
        }
    };

    public YLTabLayout(Context context) {
        this(context, null);
    }

    public YLTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YLTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // Unwraps a ProxyContextImpl the same way TabView does, so new tabs get the base context.
        super(((context instanceof ProxyContextImpl) ? ((ProxyContextImpl) context).getBaseContext() : context), attrs, defStyleAttr);
        action = new ActionImpl();
    }

    @TargetApi(21)
    public YLTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(((context instanceof ProxyContextImpl) ? ((ProxyContextImpl) context).getBaseContext() : context), attrs, defStyleAttr, defStyleRes);
        action = new ActionImpl();
    }

    /*在对应的位置上添加Tab*/
    private void addTab(int index, CharSequence text) {
        // Colors, size and indicator settings must come before setText, because update() reads
        // them when it first builds the title and indicator. The indicator setters only store
        // their values here.
        final TabView tabView = new TabView(getContext());
        tabView.setOnClickListener(tabClickListener);
        tabView.setIndex(index);
        tabView.setSelectedTextColor(selectedTextColor);
        tabView.setDefaultTextColor(defaultTextColor);
        tabView.setTabTextSize(defaultTextSize);

        tabView.setTabIndicatorDrawable(tabIndicatorDrawable);
        tabView.setTabIndicatorHeight(tabIndicatorHeight);
        tabView.setTabIndicatorWidth(tabIndicatorWidth);
        tabView.setTabIndicatorVisibility(INVISIBLE);

        tabView.setText(text);
        // Tabs are 60 dp tall when ServerConfig.screenOrientation is landscape and 50 dp
        // otherwise.
        final LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(ScreenType.SCREEN_LAND == ServerConfig.screenOrientation ? 60 : 50));
        if (getChildCount() - 1 != index)
            lp.setMarginEnd(DensityUtils.dip2px(getContext(), 26));
        addView(tabView, index, lp);
    }

    /*将tab作为参数,将其他的tab全部refresh一边*/
    private void selectStatus(TabView tabView) {
        // Casts every child to TabView, so only TabViews may be added to this layout. Every tab is
        // reset first, and then at most one is highlighted; a null argument leaves all tabs plain.
        for (int i = 0; i < getChildCount(); i++) {
            TabView child = (TabView) getChildAt(i);
            child.setTabTextSize(defaultTextSize);
            child.setTabIndicatorVisibility(INVISIBLE);
            child.setBoldText(false);
        }

        if (tabView != null) {
            tabView.setTabTextSize(selectedTextSize);
            tabView.setBoldText(true);
            tabView.setTabIndicatorVisibility(VISIBLE);
        }
    }

    /**
     * run() uses the index stored by the last setNewSelected call; the reselect callback fires
     * only when that index equals the pager's current page.
     */
    private class ActionImpl implements Action {
        private int newSelected;

        @Override
        public void run() {
            final ViewPager vp = viewPager;
            final int oldSelected = vp.getCurrentItem();
            if (reselectedListener != null && newSelected == oldSelected)
                reselectedListener.onTabReselected(newSelected);
            // Jumps without animation; the pager then reports onPageSelected when the page
            // actually changes.
            vp.setCurrentItem(newSelected, false);
        }

        public void setNewSelected(int newSelected) {
            this.newSelected = newSelected;
        }
    }

    /**
     * For example, a density of 2.75 and 50 dp give 137.5, which rounds to 138 px.
     */
    int dpToPx(int dps) {
        return Math.round(getResources().getDisplayMetrics().density * dps);
    }

    /**
     * Discards and rebuilds every tab from the adapter, so any per-tab state not stored in the
     * layout's fields is lost.
     */
    @Override
    public void notifyDataSetChanged() {
        this.removeAllViews();
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = pagerAdapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, title);
        }
        // Clamps a stale index: with selectedTabIndex 5 and 3 pages it becomes 2. When there are
        // no pages the index is left unchanged.
        if (selectedTabIndex >= count && count > 0) {//老的位置下标超出新的数量
            selectedTabIndex = count - 1;
        }
        setCurrentItem(selectedTabIndex);
        requestLayout();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Syncs the tabs first, then forwards the event to the external listener.
     */
    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * An out-of-range item gives a null child here, so selectStatus leaves every tab
     * unhighlighted.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Kept so that notifyDataSetChanged can restore the selection after rebuilding the tabs.
        selectedTabIndex = item;
        viewPager.setCurrentItem(item, smoothScroll);
        final int tabCount = getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
        }
        selectStatus((TabView) getChildAt(item));
    }

    /*默认文本颜色*/
    public void setDefaultTextColor(int color) {
        // This setter and the other stored setters below take effect only on tabs built later by
        // notifyDataSetChanged. The two text sizes also apply on the next selectStatus.
        this.defaultTextColor = color;
    }

    /*默认字体大小*/
    public void setDefaultTextSize(float size) {
        this.defaultTextSize = size;
    }

    public void setOnInterceptTabClickListener(OnInterceptTabClickListener listener) {
        interceptListener = listener;
    }

    /*实现了PageIndicator接口*/
    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /*重复点击当前选中的Tab时回调*/
    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.reselectedListener = listener;
    }

    /**
     * Only stored; it is applied by the next notifyDataSetChanged.
     */
    public void setSelectedTabIndex(int selectedTabIndex) {
        this.selectedTabIndex = selectedTabIndex;
    }

    /*选中文本的颜色*/
    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    /*选中文本的字体大小*/
    public void setSelectedTextSize(float size) {
        selectedTextSize = size;
    }

    /*指示器*/
    public void setTabIndicatorDrawable(Drawable tabIndicatorDrawable) {
        this.tabIndicatorDrawable = tabIndicatorDrawable;
    }

    /*指示器的高度*/
    public void setTabIndicatorHeight(int tabIndicatorHeight) {
        this.tabIndicatorHeight = tabIndicatorHeight;
    }

    /*指示器的宽度*/
    public void setTabIndicatorWidth(int tabIndicatorWidth) {
        this.tabIndicatorWidth = tabIndicatorWidth;
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Even when the same pager is already bound and the call returns early, tab 0 is still
        // restyled as selected.
        setViewPager(view, 0);
        // 更新第一个Tab为选中状态
        selectStatus((TabView) getChildAt(0));
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        // Rebinding the same pager does nothing, which avoids adding this listener twice.
        if (viewPager == view) {
            return;
        }

        if (viewPager != null) {
            // This removes every listener on the old pager, not only this layout.
            viewPager.clearOnPageChangeListeners();
        }
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        // Registered before the tabs are built, so the setCurrentItem calls that follow also reach
        // onPageSelected.
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
        setCurrentItem(initialPosition);
    }


    public interface Action {
        void run();
    }

    public interface OnInterceptTabClickListener {
        /**
         * The Action may be run now, later or never; the pager only moves when run() is called.
         */
        void interceptTabClick(int oldPosition, int newPoition, Action action);
    }

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }
}
