/*
 * Shows a paged welfare list with pull-to-refresh and load-more, fetched through
 * WelfareCenterController for the logged-in user's name. Loading starts when the tab is selected
 * once the views exist, or from a pending flag that initData consumes when selection comes first;
 * a broadcast whose action is RefreshReceiver's class name also forces a refresh. Each result
 * callback uses the refresh layout's state to tell a refresh (state 2) from a load-more. It clears
 * old items on refresh, appends the page, and stops paging once the list size reaches the server's
 * total count. The first item's apply flag sets the host activity's red dot "9", and the time
 * between selection and unselection is reported as online statistics.
 */
package com.norlatro.layout.welfare2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.WelfareAdapter;
import com.norlatro.layout.base.BaseFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.welfare.WelfareCenterBean;
import com.norlatro.layout.bean.welfare.WelfareCenterItemBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.welfare.WelfareCenterController;
import com.norlatro.layout.dialogmanager.PhoneDialogManager;
import com.norlatro.layout.fragment2.WebViewFragment;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.storage.ChannelPreferences;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

/**
 * description: 福利中心列表fragment
 */
public class WelfareCenterFragment extends BaseFragment implements OnRefreshListener {

    private WelfareAdapter adapter;
    private ArrayList<WelfareCenterItemBean> welfareItems;
    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private PullableRelativeLayout stateLayout;
    /**
     * One-based page to request next; reset to 1 on refresh and incremented after each successful
     * response.
     */
    private int currentPage = 1;
    private RefreshReceiver refreshReceiver;
    /**
     * Latest controller. A non-null value also means a load was started, so onSelected and
     * initData do not auto-refresh again.
     */
    private WelfareCenterController request;
    private int pageSize = 20;
    private View footerView;
    private boolean hasMore = true;
    /**
     * Set when the tab is selected before the fragment is resumed or its views exist; initData
     * clears it and starts the refresh.
     */
    private boolean pendingRefresh = false;
    /**
     * Holds the selection timestamp until onUnselected replaces it with the elapsed milliseconds.
     */
    private long onLineTimes = 0;

    @Override
    public void onSelected() {
        onLineTimes = System.currentTimeMillis();
        // When a load already exists and the view is ready, neither branch runs and the current
        // list stays.
        if (request == null && refreshLayout != null && resumed) {
            refreshLayout.autoRefresh();
        }else if (!resumed || refreshLayout == null){
            pendingRefresh = true;
        }
    }

    @Override
    public void onUnselected() {
        // Example: selected at 1,000 ms and unselected at 61,000 ms gives 60,000 ms. If that lies
        // between defaultDelayMillis and the fixed upper bound, it is uploaded as "60" seconds.
        onLineTimes = System.currentTimeMillis()-onLineTimes;
        if(onLineTimes<500000000&&onLineTimes>defaultDelayMillis&&getContext()!=null){
            PhoneDialogManager.getInstance().uploadOnlineStat(getContext(), "3",onLineTimes/1000+"");
        }
    }

    @Override
    public View getContentView() {
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
            return com.raldanor.resloader.ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_welfare_center_land");
        }
        return com.raldanor.resloader.ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_welfare_center");
    }

    @Override
    public void initFragment() {
        initView();
        initData();
        initListener();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The receiver is unregistered from the application context, the same one it was
        // registered with in initData, which unregisterReceiver requires.
        if (request != null) {
            request.cancelTask();
        }
        if (refreshReceiver != null) {
            getContext().getApplicationContext().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Once paging has ended, the pull-up gesture finishes at once with no request.
        if (hasMore) {
            loadWelfareList();
        } else {
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Restarting at page 1 with loading re-enabled; the old items are cleared in the callback,
        // not here.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        loadWelfareList();
    }

    /**
     * 加载福利列表
     */
    private void loadWelfareList() {
        // The request needs the session user name, so nothing is loaded without a login.
        if (!MixSDK.isLogin()) {
            return;
        }
        // The previous task is cancelled so an older response cannot land after a newer one.
        if (request != null) {
            request.cancelTask();
        }
        request = new WelfareCenterController(getContext());
        request.loadWelfareCenter(new ActionCallBack() {
            @Override
            public void onActionResult(int id, Object object) {
                // State 2 is treated as an active pull-to-refresh. Old items and the "no more"
                // footer are dropped before the first page is applied, on success and on failure
                // alike.
                if (refreshLayout.getState() == 2) {
                    welfareItems.clear();
                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(footerView);
                }
                // Id 1 carries a WelfareCenterBean; any other id is a failure whose object is the
                // message string cast below.
                if (id == 1) {
                    currentPage++;
                    WelfareCenterBean welfareBalanceRecordBean = (WelfareCenterBean) object;
                    ArrayList<WelfareCenterItemBean> activityResultBeans = welfareBalanceRecordBean.getList();
                    if (activityResultBeans != null && activityResultBeans.size() > 0) {
                        // Example: 20 items shown, a page of 20 arrives, total count 35. Since 40
                        // ≥ 35, paging stops and the footer is added before the page is appended.
                        if (welfareItems.size() + activityResultBeans.size() >= welfareBalanceRecordBean.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(footerView);
                        }
                        welfareItems.addAll(activityResultBeans);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page ends paging only if the list already holds the total;
                        // load-more is disabled only when that total is at least 1.
                        if (welfareItems.size() >= welfareBalanceRecordBean.getCount()) {
                            hasMore = false;
                            if(welfareBalanceRecordBean.getCount()>=1){
                                listView.setCanLoadMore(false);

                            }
                        }
                    }
                    // Finishes whichever gesture started this load, using the same state test as
                    // above.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    if (welfareItems != null && welfareItems.size() != 0) {
                        stateLayout.showDataView();
                    } else {
                        stateLayout.showNoDataView(true);
                    }
                    if(welfareItems.size() > 0){
                        // Apply flag 1 on the first item shows red dot "9", and any other value
                        // hides it. An empty list leaves the dot as it was.
                        if (welfareItems.get(0).getApplyFlag() == 1 && getActivity() != null){
                            ((Float$TransPluginActivity)getActivity()).setRedIvIsVisibility("9",View.VISIBLE);
                        }else if(getActivity() != null){
                            ((Float$TransPluginActivity)getActivity()).setRedIvIsVisibility("9",View.GONE);
                        }
                    }
                } else {
                    // A failed refresh shows the message and replaces the list with the error
                    // view; a failed load-more keeps the items already shown.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL,(String)object);
                        stateLayout.showErrDataView(true);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        }, SessionHolder.getUserInfo().getUserName(), pageSize, currentPage);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");
        stateLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_welfare_center_list");
        listView.setCanLoadMore(true);
        stateLayout.setNoDataViewData("mixsdk_bg_welfare_center_nodata", "当前没有福利哦");
        stateLayout.setErrorViewData("mixsdk_bg_errdata", "获取福利失败！");
        // The footer is inflated separately and only attached when paging ends.
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        scrollToTopButton = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_ic_scroll_to_top");
        scrollToTopButton.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        currentPage = 1;
        hasMore = true;
        setTitleText("福利中心");
        welfareItems = new ArrayList<>();
        adapter = new WelfareAdapter(welfareItems, getContext());
        listView.setAdapter(adapter);
        // Any earlier receiver is removed first, so running initFragment again does not leave two
        // registrations.
        if (refreshReceiver != null) {
            getContext().getApplicationContext().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter1 = new IntentFilter();
        // Senders must broadcast with the receiver's fully qualified class name as the action.
        filter1.addAction(RefreshReceiver.class.getName());
        getContext().getApplicationContext().registerReceiver(refreshReceiver, filter1);
        // Starts a refresh that was deferred because the tab was selected before the views
        // existed.
        if (request == null && refreshLayout != null && pendingRefresh) {
            pendingRefresh = false;
            refreshLayout.autoRefresh();
        }
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });
        // The customer-service button appears only for a non-blank stored URL. It opens a web
        // fragment titled for online service, with a close button.
        String serviceUrl = ChannelPreferences.getInstance(getContext()).loadKey("KEY_FuLiKeFuDiZhi");
        if (serviceUrl != null && serviceUrl.trim().length() > 0) {
            setRightTextAndListener("客服", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewFragment forumFragment = new WebViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "在线客服");
                    bundle.putString("url", serviceUrl);
                    bundle.putBoolean("is_show_close_btn", true);
                    forumFragment.setArguments(bundle);
                    ((Float$TransPluginActivity)getActivity()).goChildFragmentForword(forumFragment);
                }
            });
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes adapter data directly, which assumes no header views come
                // before the items. The "no more" footer row comes after the items and is skipped.
                if (position >= adapter.getDataList().size()) {
                    return;
                }
                WelfareCenterItemBean itemBean = adapter.getDataList().get(position);
                RebateDetailFragment.start((Float$TransPluginActivity)getActivity(),itemBean.getActiveId());
            }
        });
        refreshLayout.setOnRefreshListener(this);
        // The scroll-to-top button appears on any downward scroll and hides again when the first
        // item is reached.
        listView.addScrollChangeListener(new PullableListView.SimpleScrollListener() {
            @Override
            public void scrollUp() {

            }

            @Override
            public void scrollDown() {
                scrollToTopButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void scrollToFirstItem() {
                scrollToTopButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 收到刷新广播后自动刷新列表
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Filters on the action even though the registered filter already limits delivery to
            // it.
            if (RefreshReceiver.class.getName().equals(action)) {
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
            }
        }
    }

    /**
     * Assigned in initView and used in initListener, so initView must run first, as initFragment
     * does.
     */
    ImageView scrollToTopButton;
}
