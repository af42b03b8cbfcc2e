/*
 * Shows a customer-service center: a tab strip over a pager with one problem-list page per FAQ
 * type, plus buttons that open a feedback page or an online-service web page through the host
 * activity. initFragment looks up the views and installs the listeners, and onViewCreated fills
 * the pager from the serialized bean only when the fragment is visible. A touch listener, a scroll
 * listener and onPageSelected share isMove, two pending scroll totals and a stack of past scroll
 * steps, which together keep the selected tab in view inside the horizontal scroll view.
 * onSelected and onUnselected time the visit for an upload.
 */
package com.norlatro.layout.servicecenter;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.DistributionPagerAdapter;
import com.norlatro.layout.base.BaseFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.PhoneDialogManager;
import com.norlatro.layout.fragment2.WebViewFragment;
import com.norlatro.layout.util.DensityUtils;
import com.norlatro.layout.widget.plugin.tablayout.TabView;
import com.norlatro.layout.widget.plugin.tablayout.YLTabLayout;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服中心
 */
public class ServiceCenterFragment extends BaseFragment {

    private LinearLayout onlineServiceButton;
    private ViewPager mViewPager;
    private LinearLayout feedbackButton;
    private YLTabLayout tabLayout;
    private HorizontalScrollView tabScrollView;

    /**
     * Filled in initData in FAQ order, so entry i is the title of pager page i.
     */
    private List<String> tabTitles;  // Tab的所有标题
    /**
     * Index of the last page handled by onPageSelected; it starts at 0, the pager's first page.
     */
    private int currentPage;

    public ServiceCenterFragment() {
        // 引用热修复补丁类
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * getGlobalVisibleRect returns false when no part of the view is on screen. Otherwise the
     * visible rect is compared with the measured size, so a tab clipped by even one pixel in
     * either direction counts as not fully visible.
     */
    private boolean isViewFullyVisible(View view) {// 判断View是否完全显示
        Rect bounds = new Rect();
        boolean visible = view.getGlobalVisibleRect(bounds);
        if (!visible) {
            return false;
        }

        int width = bounds.width();
        int height = bounds.height();
        int realWidth = view.getMeasuredWidth();
        int realHeight = view.getMeasuredHeight();

        return width >= realWidth && height >= realHeight;
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Filled by ServiceCenterLauncher under "key_data"; when the bean is null a toast is shown
        // and no adapter is set.
        ServiceCenterBean serviceCenterBean = (ServiceCenterBean) bundle.getSerializable("key_data");
        if (serviceCenterBean == null) {
            ToastUtils.show("(MixSDK)没有客服数据...");
            return;
        }

        // Stored globally because the online-service button later reads ServerConfig.channelId as
        // the URL of the page it opens.
        ServerConfig.channelId = serviceCenterBean.getServiceTypeDesc();
        setTitleText("客服中心");

        // 设置Pager适配器
        List<Fragment> fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        // Both lists are created here, so onPageSelected depends on initData having run.
        tabWidthStack = new ArrayList<>();

        // Each page gets the whole bean plus its own index under "problem_position", so a single
        // bean serves every page.
        for (int i = 0; i < serviceCenterBean.getFaqInfoList().size(); i++) {
            ProblemListFragment fragment = new ProblemListFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("problem_list", serviceCenterBean);
            bundle2.putInt("problem_position", i);
            fragment.setArguments(bundle2);

            fragments.add(fragment);
            tabTitles.add(serviceCenterBean.getFaqInfoList().get(i).getTypeName());
        }

        DistributionPagerAdapter pagerAdapter = new DistributionPagerAdapter(getChildFragmentManager());
        pagerAdapter.setData(fragments, tabTitles);
        mViewPager.setAdapter(pagerAdapter);

        tabLayout.setSelectedTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff"));
        tabLayout.setDefaultTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
        tabLayout.setDefaultTextSize(14);
        tabLayout.setSelectedTextSize(18);
        tabLayout.setTabIndicatorHeight(DensityUtils.dip2px(getContext(), 14));
        tabLayout.setTabIndicatorWidth(DensityUtils.dip2px(getContext(), 30));
        tabLayout.setTabIndicatorDrawable(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_ic_tab_indicator"));

        // 设置Tabs
        tabLayout.setViewPager(mViewPager);
    }

    /**
     * Set by the touch listener when the last gesture on the tab strip counted as a drag;
     * onPageSelected reads it and clears it when it folds in pending scroll.
     */
    private boolean isMove;
    /**
     * Steps scrolled for earlier forward moves; a backward move pops the newest one so the strip
     * returns by the same distance.
     */
    private List<Integer> tabWidthStack;
    /**
     * Pixel totals from the scroll listener: pendingLeftScroll grows when scrollX rises and
     * pendingRightScroll grows when it falls. onPageSelected nets them against each other and adds
     * the remainder to its own step.
     */
    private int pendingLeftScroll, pendingRightScroll;
    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        // 反馈问题的Button
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onClick(View view) {
                FeedbackFragment feedbackFragment = new FeedbackFragment();
                Float$TransPluginActivity activity = (Float$TransPluginActivity) getActivity();
                activity.goChildFragmentForword(feedbackFragment);
            }
        });

        // 在线客服的Button
        onlineServiceButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onClick(View view) {
                WebViewFragment webViewFragment = new WebViewFragment();
                Bundle bundle = new Bundle();

                bundle.putString("title", "在线客服");
                // The URL is the value initData copied into ServerConfig.channelId;
                // WebViewFragment opens it with a close button.
                bundle.putString("url", ServerConfig.channelId);
                bundle.putBoolean("is_show_close_btn", true);
                webViewFragment.setArguments(bundle);
                Float$TransPluginActivity activity = (Float$TransPluginActivity) getActivity();
                activity.goChildFragmentForword(webViewFragment);
            }
        });

        if (showCloseButton) {
            setBackOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void onClick(View view) {
                    // The cast holds only if initData installed the DistributionPagerAdapter.
                    DistributionPagerAdapter adapter = (DistributionPagerAdapter) mViewPager.getAdapter();
                    adapter.clearFragments();

                    Float$TransPluginActivity activity = (Float$TransPluginActivity) getActivity();
                    activity.goChildFragmentBack();
                }
            });
        }

        tabScrollView.setOnTouchListener(new View.OnTouchListener() { // 判断当前的滚动是人为还是自动
            private long touchStartTime;
            private float moveDistance;
            private float lastTouchX;

            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isMove = false;
                        lastTouchX = event.getX();
                        touchStartTime = System.currentTimeMillis();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // For each move event this adds the absolute x distance from the press
                        // point, since lastTouchX is set only on ACTION_DOWN.
                        moveDistance += Math.abs(event.getX() - lastTouchX);
                        break;

                    case MotionEvent.ACTION_UP:
                        long touchEndTime = System.currentTimeMillis();

                        // A drag needs more than 100 ms between press and release and a summed
                        // distance above 20 px; for example, 150 ms and 35 px set isMove, while 80
                        // ms does not.
                        isMove = touchEndTime - touchStartTime > 100 && moveDistance > 20;
                        break;
                }
                // Below API 23 every event is consumed, so the scroll view's own touch handling
                // does not run; from API 23 false is returned and the view scrolls normally.
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? true: ret;
            }
        });

        // View.setOnScrollChangeListener exists only from API 23, so on older versions the pending
        // totals stay zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tabScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollX != oldScrollX) { // 判断左右滑动以及获取到未执行的滑动
                        if (oldScrollX > scrollX) { // 向右滚动
                            // Example: scrollX falling from 300 to 220 adds 80 to
                            // pendingRightScroll. pendingLeftScroll drops by 80 only if it was
                            // above 80; otherwise it keeps its value.
                            int gap = oldScrollX - scrollX;
                            pendingRightScroll += gap;

                            if (pendingLeftScroll > gap) {
                                pendingLeftScroll -= gap;
                            }
                        } else {
                            int gap = scrollX - oldScrollX;
                            pendingLeftScroll += gap;

                            if (pendingRightScroll > gap) {
                                pendingRightScroll -= gap;
                            }
                        }
                    }
                }
            });
        }

        // Tab切换的时候
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Assumes the tab layout's child at position i is the TabView of page i.
                TabView view = (TabView) tabLayout.getChildAt(i);

                // Since && binds tighter than ||, this is two alternatives, and each also needs a
                // fully visible tab and no drag.
                if (i == 1 && currentPage == 0 && isViewFullyVisible(view) && !isMove
              || i == tabTitles.size() - 2 && tabTitles.size() - 1 == currentPage && isViewFullyVisible(view) && !isMove) {
                    // 从第一个切到第二个或从最后一个切到倒数第二个，且Tab完全显示、非手动滑动时，不滚动
                } else if (i != currentPage) {
                    // The default step is the tab's width plus a 26 dp gap; for example, a 200 px
                    // tab with dip2px returning 52 gives 252.
                    int scrollCount = view.getWidth() + DensityUtils.dip2px(getContext(), 26);

                    // Moving back reuses the step recorded on the way forward when one exists, so
                    // the strip returns by what it advanced.
                    if (currentPage > i) {
                        if (tabWidthStack.size() > 0) {
                            scrollCount = tabWidthStack.get(tabWidthStack.size() - 1);
                            tabWidthStack.remove(tabWidthStack.size() - 1);

                            // Java reads this as (isMove && pendingLeftScroll != 0) ||
                            // pendingRightScroll != 0, so a nonzero right total alone enters the
                            // branch.
                            if (isMove && pendingLeftScroll != 0 || pendingRightScroll != 0) { // 存在未抵消的滚动量时一并计入
                                isMove = false;

                                // The two totals are netted into one. Example: left 100 and right
                                // 40 leave left 60 and right 0; with a hidden tab and a step of
                                // 252, the strip scrolls by -(60 + 252) = -312.
                                if (pendingLeftScroll > pendingRightScroll) {
                                    pendingLeftScroll -= pendingRightScroll;
                                    pendingRightScroll = 0;

                                    // If the tab is already fully visible, the netted remainder
                                    // stays pending and only the plain backward step below runs.
                                    if (!isViewFullyVisible(view)) {
                                        tabScrollView.smoothScrollBy(-(pendingLeftScroll + scrollCount), 0);
                                        pendingLeftScroll = 0;
                                        pendingRightScroll = 0;
                                        currentPage = i;
                                        return;
                                    }
                                } else {
                                    pendingRightScroll -= pendingLeftScroll;
                                    pendingLeftScroll = 0;

                                    if (!isViewFullyVisible(view)) {
                                        tabScrollView.smoothScrollBy(pendingRightScroll - scrollCount, 0);
                                        pendingLeftScroll = 0;
                                        pendingRightScroll = 0;
                                        currentPage = i;
                                        return;
                                    }
                                }
                            }
                        }

                        // Without a stack entry the default width-plus-gap step is used.
                        tabScrollView.smoothScrollBy(-scrollCount, 0);
                        currentPage = i;
                        return;
                    }

                    if (tabLayout.getChildCount() - 1 != i || !isViewFullyVisible(view) || isMove) { // 除非是完全显示且未手动滑动的最后一个Tab，否则记录滚动量
                        tabWidthStack.add(scrollCount);
                    }

                    // The same netting applies going forward. Example: left 60 with a step of 252
                    // scrolls by -(60 - 252) = 192, while right 40 instead scrolls by 40 + 252 =
                    // 292.
                    if (isMove && pendingLeftScroll != 0 || pendingRightScroll != 0) { // 存在未抵消的滚动量时一并计入
                        isMove = false;

                        if (pendingLeftScroll > pendingRightScroll) {
                            pendingLeftScroll -= pendingRightScroll;
                            pendingRightScroll = 0;

                            if (!isViewFullyVisible(view)) {
                                tabScrollView.smoothScrollBy(-(pendingLeftScroll - scrollCount), 0);
                                pendingLeftScroll = 0;
                                pendingRightScroll = 0;
                                currentPage = i;
                                return;
                            }
                        } else {
                            pendingRightScroll -= pendingLeftScroll;
                            pendingLeftScroll = 0;

                            if (!isViewFullyVisible(view)) {
                                tabScrollView.smoothScrollBy(pendingRightScroll + scrollCount, 0);
                                pendingLeftScroll = 0;
                                pendingRightScroll = 0;
                                currentPage = i;
                                return;
                            }
                        }
                    }

                    tabScrollView.smoothScrollBy(scrollCount, 0);
                    currentPage = i;
                    return;
                }

                // Reached for the no-scroll case and when the current page is selected again.
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Must run before initListener and initData, which use every view found here.
     */
    private void initView() {
        feedbackButton = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_feedback");
        onlineServiceButton = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_online_service");
        tabLayout = (YLTabLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tablayout");
        mViewPager = (ViewPager) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_viewpager");
        tabScrollView = (HorizontalScrollView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_scrollview");
    }

    @Override
    public View getContentView() {
        View view;
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
            view = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_service_center_land");
        } else {
            view = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_service_center");
        }
        return view;
    }

    private boolean showCloseButton = false;
    @Override
    public void initFragment() {
        initView();
        initListener();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle bundle = getArguments();
            // A missing argument bundle throws inside the try and leaves showCloseButton false; a
            // bundle without the key also yields false.
            showCloseButton = bundle.getBoolean("is_show_close_btn");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isVisible()) { // 仅在可见时加载数据
            return;
        }

        initData();
    }

    @Override
    public void onSelected() {
        // Stored in milliseconds since the epoch, unlike the seconds CommonWebFragment uses.
        onLineTimes = System.currentTimeMillis();
    }

    @Override
    public void onUnselected() {
        // resumed is inherited; when it is false nothing is measured or sent.
        if (!resumed) {
            return;
        }

        // Example: 90,500 ms on the page uploads "90", as long as it exceeds the inherited
        // defaultDelayMillis and is below 500,000,000 ms.
        onLineTimes = System.currentTimeMillis() - onLineTimes;
        if (onLineTimes < 500000000 && onLineTimes > defaultDelayMillis) {
            if (getContext() != null) {
                PhoneDialogManager.getInstance().uploadOnlineStat(getContext(), "6", String.valueOf(onLineTimes / 1000));
            }
        }
    }

    /**
     * Holds the start time after onSelected and the elapsed time after onUnselected.
     */
    private long onLineTimes = 0;
}
