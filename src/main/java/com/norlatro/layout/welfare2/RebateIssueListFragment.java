/*
 * Shows a paged, pull-to-refresh list of rebate issue records for one role, gear and server, all
 * read from the fragment arguments. onCreateView inflates a portrait or landscape layout and then
 * calls initView, initData and initListener. initView looks up the widgets, initData reads the
 * arguments and may trigger an auto refresh, and initListener wires the scroll-to-top button and
 * builds the shared result callback. onRefresh and onLoadMore each cancel any running
 * RebateIssueListTask and send a request built from currentPage and pageSize. The callback appends
 * the returned rows, advances the page, decides whether more pages exist, and switches the state
 * layout between data, empty and error views.
 */
package com.norlatro.layout.welfare2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.adapter.RebateIssueAdapter;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.request.RebateIssueListRequestBody;
import com.norlatro.layout.bean.welfare.RebateIssueItemBean;
import com.norlatro.layout.bean.welfare.RebateIssueListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.welfare.RebateIssueListTask;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

/**
 * 返利列表
 */
public class RebateIssueListFragment extends BaseFragment2 implements AdapterView.OnItemClickListener, OnRefreshListener {
    private PullToRefreshLayout refreshLayout;
    private PullableRelativeLayout stateLayout;

    private View toTopButton;

    private PullableListView listView;
    private View footerView;
    private RebateIssueAdapter adapter;

    /**
     * Rows from every page loaded so far. After each change this list is handed to the adapter
     * through setData.
     */
    private ArrayList<RebateIssueItemBean> items;
    private int pageSize;
    /**
     * One-based page number for the next request. It is reset to 1 on refresh and incremented only
     * after a successful response.
     */
    private int currentPage = 1;
    /**
     * Cleared once the loaded rows reach the server's total count. While it is false, onLoadMore
     * sends nothing.
     */
    private boolean hasMore = true;

    /**
     * The request in flight. The callback sets it back to null, and initData only auto refreshes
     * while it is null.
     */
    private RebateIssueListTask task;
    private ActionCallBack callback;

    private String roleId;

    private int gearId;
    private String serverId;


    public RebateIssueListFragment(){
    }

    /**
     * Needs listView and refreshLayout from initView and non-null arguments. The adapter starts
     * with its own empty list until the first setData call hands it items.
     */
    private void initData() {
        currentPage = 1;
        pageSize = 20;
        hasMore = true;
        Bundle params = getArguments();
        roleId = params.getString(DistributionDetailFragment.ARG_ROLE_ID);
        gearId = params.getInt(DistributionDetailFragment.ARG_GEAR_ID);
        serverId = params.getString(DistributionDetailFragment.ARG_SERVER_ID);
        adapter = new RebateIssueAdapter(new ArrayList<RebateIssueItemBean>(),getContext());
        items = new ArrayList<>();
        listView.setAdapter(adapter);

        // Auto refresh is only attempted when no request is pending and the refresh layout was
        // found.
        if(task == null && refreshLayout != null){
            refreshLayout.autoRefresh();
        }
    }

    private void initListener() {
        //置顶按钮
        toTopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });

        // The top button stays hidden at the first item and appears once the list scrolls down.
        listView.addScrollChangeListener(new PullableListView.SimpleScrollListener(){

            @Override
            public void scrollToFirstItem() {
                toTopButton.setVisibility(View.GONE);
            }

            @Override
            public void scrollDown() {
                toTopButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void scrollUp() {

            }
        });

        refreshLayout.setOnRefreshListener(this);
        // Shared by refresh and load-more. A state of 1 means success, with a RebateIssueListInfo
        // in data; any other state carries a String message in data.
        callback = new ActionCallBack() { // 返回回调
            @Override
            public void onActionResult(int state, Object data) {
                task = null;
                // 状态 2：下拉刷新中
                if(refreshLayout.getState() == 2){
                    items.clear();
                    adapter.setData(items);
                    listView.removeFooterView(footerView);
                }
                if(state == 1){
                    currentPage++;
                    RebateIssueListInfo list = (RebateIssueListInfo) data;
                    ArrayList<RebateIssueItemBean> newItems = list.getList();
                    if(newItems != null && newItems.size()>0){
                        // With a count of 45 and pages of 20, the third page brings 5 rows after
                        // 40 held: 40+5 is at least 45, so paging stops and the no-more footer is
                        // attached.
                        if(items.size() + newItems.size() >= list.getCount()){
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(footerView);
                        }
                        items.addAll(newItems);
                        adapter.setData(items);
                    }else {
                        // An empty page ends paging only when the held rows already reach the
                        // count. With a count of 0 no footer is added, and the no-data view
                        // appears instead.
                        if(items.size() >= list.getCount()){
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            if(list.getCount()>=1) {
                                listView.addFooterView(footerView);
                            }
                        }
                    }
                    // The layout state tells which gesture started the request, and that gesture
                    // is the one finished here.
                    if(refreshLayout.getState() == 2){
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    if(items == null || items.size() ==0){
                        stateLayout.showNoDataView();//无数据
                    }else {
                        stateLayout.showDataView();//有数据
                    }
                }else {
                    // On failure, only a refresh swaps in the error view. A failed load-more keeps
                    // the rows shown, and since currentPage was not advanced, the next attempt
                    // asks for the same page.
                    if(refreshLayout.getState() == 2){
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL,(String)data);
                        stateLayout.showErrDataView();//错误
                    }else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        };
    }

    /**
     * Widgets are found by resource name inside mContentView, so this must run after onCreateView
     * has set that view. The footer is inflated on its own and attached only when paging ends.
     */
    private void initView() {
        stateLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafang_child_list_list");
        listView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafang_child_list_apply_refresh_view_body");
        listView.setOnItemClickListener(this);
        stateLayout.setNoDataViewData("mixsdk_bg_welfare_fafang_nodata","当前没有记录哦");
        stateLayout.setErrorViewData("mixsdk_bg_errdata","加载失败");
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        toTopButton = ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafang_child_list_gotop");
        toTopButton.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Resets paging to page 1 and re-enables load-more before requesting. Any running task is
     * cancelled and replaced by the new one.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        stateLayout.showDataView();
        if(task != null){
            task.cancel();
        }
        task = new RebateIssueListTask(getContext());
        task.requestIssueList(callback,buildRequestBody());
    }

    /**
     * Sends nothing once hasMore is false. Otherwise it requests currentPage, which the last
     * success already advanced.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if(hasMore){
            if(task != null){
                task.cancel();
            }
            task = new RebateIssueListTask(getContext());
            task.requestIssueList(callback,buildRequestBody());
        }
    }

    /**
     * Takes a snapshot of the current paging and filter fields for one request. The issue status
     * is always 0, and the account comes from the session user.
     */
    private RebateIssueListRequestBody buildRequestBody(){
        RebateIssueListRequestBody body = new RebateIssueListRequestBody();
        body.setPlatId(ServerConfig.appVersionCode);
        body.setOriginalGamePid(ServerConfig.imei);
        body.setPlayerAccount(SessionHolder.getUserInfo().getUserName());
        body.setPageSize(pageSize);
        body.setCurrentPage(currentPage);
        body.setIssueStatus(0);
        body.setRoleId(roleId);

        body.setGearId(gearId);

        body.setServerId(serverId);

        return body;
    }

    /**
     * The layout is chosen by ServerConfig.screenOrientation. The init calls follow a fixed order
     * because each uses views or fields set by the one before.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(ServerConfig.screenOrientation == ScreenType.SCREEN_LAND){
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_child_list_land");
        }else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_child_list");
        }

        initBaseView();
        initView();
        initData();
        initListener();

        return mContentView;
    }

    /**
     * Cancels and forgets any pending request when the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(task != null) {
            task.cancel();
            task = null;
        }
    }
}
