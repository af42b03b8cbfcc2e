/*
 * Shows a paged, pull-to-refresh list of rebate issue items requested with issue status 1 for the
 * role, gear and server given in the fragment arguments. onRefresh resets to page one and
 * onLoadMore asks for currentPage; both go through a single RebateIssueListTask held in
 * requestTask, and one shared callback appends the rows, advances the page and stops paging once
 * the server's count is reached. The fragment also registers a primary callback with
 * FloatCallbackManager. When that callback fires, the list scrolls to the top, any pending request
 * is cancelled, the refresh layout is finished, the rows are cleared and a fresh load starts.
 * onDetach unregisters the primary callback and cancels pending work.
 */
package com.norlatro.layout.welfare2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.adapter.RebateIssueListAdapter;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.request.RebateIssueListRequestBody;
import com.norlatro.layout.bean.welfare.RebateIssueItemBean;
import com.norlatro.layout.bean.welfare.RebateIssueListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.FloatCallbackManager;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.welfare.RebateIssueListTask;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

public class RebateIssueListFragment2  extends BaseFragment2 implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnRefreshListener {
    private PullableRelativeLayout contentLayout;
    private PullableListView listView;
    private View footerView;

    /**
     * Next page to request. It starts at 1 and advances only after a successful response.
     */
    private int currentPage = 1;

    private int pageSize;

    private ArrayList<RebateIssueItemBean> dataList;

    private RebateIssueListAdapter adapter;

    private View toTopButton;

    private PullToRefreshLayout refreshLayout;

    /**
     * Only one list request is tracked. Each new request cancels the previous one, and the
     * callback sets this field to null when it runs.
     */
    private RebateIssueListTask requestTask;
    private ActionCallBack callback;
    /**
     * Cleared once the rows shown reach the count; onRefresh sets it again.
     */
    private boolean canLoadMore = true;
    /**
     * Copied from the arguments in initData and sent with every request.
     */
    private String roleId;
    private int gearId;
    private String serverId;

    public RebateIssueListFragment2() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * The request body uses issue status 1. currentPage is read at call time, so the value current
     * when a task is created is the page requested.
     */
    private RebateIssueListRequestBody buildRequestBody() {
        RebateIssueListRequestBody body = new RebateIssueListRequestBody();
        body.setPlatId(ServerConfig.appVersionCode);
        body.setOriginalGamePid(ServerConfig.imei);
        body.setPlayerAccount(SessionHolder.getUserInfo().getUserName());
        body.setPageSize(pageSize);
        body.setCurrentPage(currentPage);
        body.setIssueStatus(1);
        body.setRoleId(roleId);
        body.setGearId(gearId);
        body.setServerId(serverId);
        return body;
    }

    /**
     * The bundle must contain the role, gear and server keys, because it is read without a null
     * check. The first load starts through autoRefresh only when no request is pending.
     */
    private void initData() {
        currentPage = 1;
        pageSize = 20;
        canLoadMore = true;

        Bundle bundle = getArguments();
        roleId = bundle.getString(DistributionDetailFragment.ARG_ROLE_ID);
        gearId = bundle.getInt(DistributionDetailFragment.ARG_GEAR_ID);
        serverId = bundle.getString(DistributionDetailFragment.ARG_SERVER_ID);

        adapter = new RebateIssueListAdapter(new ArrayList<RebateIssueItemBean>(), getContext());
        dataList = new ArrayList<>();
        listView.setAdapter(adapter);
        if (requestTask == null) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
    }

    private void initListener() {
        // Tapping the back-to-top button scrolls the list to its first row; scroll events below
        // hide the button at the first item and show it on downward scroll.
        toTopButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onClick(View view) {
                listView.smoothScrollToPosition(0);
            }
        });
        listView.addScrollChangeListener(new PullableListView.SimpleScrollListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void scrollToFirstItem() {
                toTopButton.setVisibility(View.GONE);
            }

            @Override
            public void scrollUp() {

            }

            @Override
            public void scrollDown() {
                toTopButton.setVisibility(View.VISIBLE);
            }

        });

        refreshLayout.setOnRefreshListener(this);

        callback = new ActionCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            // Result 1 means success with a RebateIssueListInfo; any other result carries a String
            // message. In layout state 2, the same state finished by refreshFinish, the rows and
            // footer are cleared first, so a refresh replaces the list.
            @Override
            public void onActionResult(int result, Object actionResult) {
                requestTask = null;
                if (refreshLayout.getState() == 2) {
                    dataList.clear();
                    adapter.setData(dataList);
                    listView.removeFooterView(footerView);
                }

                if (result == 1) {
                    currentPage++;
                    RebateIssueListInfo info = (RebateIssueListInfo) actionResult;
                    ArrayList<RebateIssueItemBean> list = info.getList();
                    if (list != null && list.size() > 0) {
                        // Paging stops when the rows shown plus the new ones reach the count. For
                        // example, 40 shown plus 5 new with a count of 45 gives 45 >= 45, so the
                        // footer is added and load-more is turned off.
                        if (dataList.size()+list.size()>=info.getCount()) {
                            canLoadMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(footerView);
                        }
                        dataList.addAll(list);
                        adapter.setData(dataList);
                    } else {
                        // An empty page ends paging only if the current rows already cover the
                        // count; no footer is added when the count is 0.
                        if (dataList.size()>=info.getCount()) {
                            canLoadMore = false;
                            listView.setCanLoadMore(false);
                            if (info.getCount()>=1) {
                                listView.addFooterView(footerView);
                            }
                        }
                    }

                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }

                    if (dataList == null || dataList.size() == 0) {
                        contentLayout.showNoDataView();
                    } else {
                        contentLayout.showDataView();
                    }
                } else {
                    // A failed refresh passes the message to refreshFinish and switches to the
                    // error view. A failed load-more only finishes the pull-up, and currentPage
                    // stays where it was.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL,(String)actionResult);
                        contentLayout.showErrDataView();
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        };

        // Registered each time the view is set up and cleared in onDetach, so the float manager
        // can reset this list from outside.
        FloatCallbackManager.getInstance().setPrimaryCallback(new ActionCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onActionResult(int resultCode, Object resultData) {
                if (listView == null || refreshLayout == null || refreshLayout == null) {
                    return;
                }
                if (listView != null) {
                    listView.smoothScrollToPosition(0);
                    toTopButton.setVisibility(View.GONE);
                }
                if (requestTask != null) {
                    requestTask.cancel();
                    requestTask = null;
                }
                // A pull in progress is closed first: state 2 is finished with refreshFinish and
                // state 4 with loadmoreFinish; any other state is left as it is.
                if (refreshLayout.getState() == 2) {
                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else if (refreshLayout.getState() == 4) {
                    refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                // The rows and footer are dropped here instead of in the result callback, because
                // the cancelled request is no longer tracked.
                dataList.clear();
                adapter.setData(dataList);
                listView.removeFooterView(footerView);
                // requestTask was set to null just above, so autoRefresh runs whenever the refresh
                // layout exists.
                if (requestTask == null) {
                    if (refreshLayout != null) {
                        refreshLayout.autoRefresh();
                    }
                }
            }
        });
    }

    /**
     * Finds each widget by its resource name in mContentView; this must run after onCreateView has
     * inflated the layout and before initData and initListener use the fields.
     */
    private void initView() {
        contentLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_fafang_child_list_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView,"mixsdk_fafang_child_list_list");
        listView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_fafang_child_list_apply_refresh_view_body");
        listView.setOnItemClickListener(this);
        contentLayout.setNoDataViewData("mixsdk_bg_welfare_fafang_nodata", "当前没有记录哦");
        contentLayout.setErrorViewData("mixsdk_bg_errdata", "加载失败");
        footerView = ReflectResource.getInstance(getContext())
                .getLayoutView("mixsdk_view_bottom_nomore");

        toTopButton = ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_fafang_child_list_gotop");
        toTopButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The landscape or portrait layout follows ServerConfig.screenOrientation; setup then runs
        // as base view, widgets, data, listeners.
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_child_list_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_child_list");
        }
        initBaseView();
        initView();
        initData();
        initListener();
        return mContentView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the primary callback so the float manager no longer holds this fragment's
        // handler.
        FloatCallbackManager.getInstance().setPrimaryCallback(null);
        if (requestTask != null) {
            requestTask.cancel();
            requestTask = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Ignored once canLoadMore is false; otherwise any pending task is cancelled and the page in
     * currentPage is requested.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (canLoadMore) {
            if (requestTask != null) {
                requestTask.cancel();
            }
            requestTask = new RebateIssueListTask(getContext());
            requestTask.execute(callback, buildRequestBody());
        }
    }

    /**
     * Paging is reset before the body is built, so page 1 is requested. The old rows stay until
     * the callback sees layout state 2 and clears them.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        currentPage = 1;
        canLoadMore = true;
        listView.setCanLoadMore(true);
        contentLayout.showDataView();
        if (requestTask != null) {
            requestTask.cancel();
        }
        requestTask = new RebateIssueListTask(getContext());
        requestTask.execute(callback, buildRequestBody());
    }

}
