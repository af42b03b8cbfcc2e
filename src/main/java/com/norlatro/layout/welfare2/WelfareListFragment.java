/*
 * Shows one paged, pull-to-refresh list of welfare entries, filtered by an issue status, rank,
 * role and server read from the arguments. WelfareTabFragment creates three of these, one per
 * status. onCreateView inflates the layout and runs the init steps, and onActivityCreated starts
 * the first auto refresh. onRefresh and onLoadMore both go through loadData, which cancels any
 * earlier WelfareListTask and requests page currentPage of pageSize rows. The callback merges the
 * results into items, the same list the adapter displays, and updates the paging flags and the
 * state layout.
 */
package com.norlatro.layout.welfare2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.adapter.WelfareListAdapter;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.welfare.CustomizeTitleItemInfo;
import com.norlatro.layout.bean.welfare.CustomizeTitleListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.welfare.WelfareListTask;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

/**
 * 福利列表
 */
public class WelfareListFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {
    private PullToRefreshLayout refreshLayout;
    private PullableRelativeLayout stateLayout;
    private PullableListView listView;
    private View footerView;
    ImageView toTopButton;
    /**
     * The same list instance backs the adapter, so it is changed in place and then followed by
     * notifyDataSetChanged. initData keeps it if it already exists.
     */
    ArrayList<CustomizeTitleItemInfo> items;
    private int pageSize;
    /**
     * One-based page number for the next request. It is reset by onRefresh and incremented after
     * each successful response.
     */
    private int currentPage = 1;
    private boolean hasMore = true;
    WelfareListAdapter adapter;
    WelfareListTask task;

    private ActionCallBack callback;

    /**
     * The issue status filter; WelfareTabFragment passes 0, 1 or 3.
     */
    int status;
    int rankId;
    String roleId;

    String serverId;

    public WelfareListFragment(){
    }

    /**
     * Only the top button is handled, and it scrolls the list back to the first row.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == toTopButton.getId()){
            listView.smoothScrollToPosition(0);
        }
    }

    /**
     * Cancels any running request before storing and starting a new one, with the current filters
     * and page.
     */
    private void loadData() {
        if(task != null){
            task.cancel();
        }
        task = new WelfareListTask(getContext());
        task.requestList(status,rankId,roleId, SessionHolder.getUserInfo().getUserName(),serverId,pageSize,currentPage,callback);
    }

    /**
     * Needs non-null arguments and the views from initView. The adapter is rebuilt around the
     * existing items list.
     */
    private void initData() {
        Bundle params = getArguments();

        status = params.getInt("KEY_FaFangZhuangTai");

        rankId = params.getInt("KEY_DangWeiID");
        roleId = params.getString("KEY_JueSeID");

        serverId = params.getString("KEY_QuFuID");

        currentPage = 1;
        pageSize = 20;
        hasMore = true;
        if(items == null){
            items = new ArrayList<>();
        }
        adapter = new WelfareListAdapter(getContext(), items);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        toTopButton.setOnClickListener(this);
        callback = new ActionCallBack() { // 返回回调
            @Override
            public void onActionResult(int state, Object data) {
                // A result that arrives while no content view is set is dropped without touching
                // any widget.
                if(mContentView == null) return;
                // 状态 2：下拉刷新中
                if(refreshLayout.getState() == 2){
                    items.clear();
                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(footerView);
                }
                if(state == 1){
                    currentPage++;
                    CustomizeTitleListInfo list = (CustomizeTitleListInfo)data;
                    ArrayList<CustomizeTitleItemInfo> newItems = list.getList();
                    if(newItems != null && newItems.size()>0){
                        // With a count of 25, page 1 brings 20 rows and page 2 brings 5: 20+5 is
                        // at least 25, so hasMore becomes false, load-more is disabled and the
                        // footer is shown.
                        if(items.size() + newItems.size() >= list.getCount()){
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(footerView);
                        }
                        items.addAll(newItems);
                        adapter.notifyDataSetChanged();
                    }else {
                        // An empty page attaches no footer here. Load-more is disabled only when
                        // the server reports at least one row.
                        if(items.size() >= list.getCount()){
                            hasMore = false;
                            if(list.getCount()>=1) {
                                listView.setCanLoadMore(false);
                            }
                        }

                    }
                    if(refreshLayout.getState() == 2){
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    if(items == null || items.size() ==0){
                        stateLayout.showNoDataView(true);//无数据
                    }else {
                        stateLayout.showDataView();//有数据
                    }
                }else {
                    // A failed refresh shows the error view. A failed load-more keeps the rows,
                    // and the same page is requested next time.
                    if(refreshLayout.getState() == 2){
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL,(String)data);
                        stateLayout.showErrDataView(true);//错误
                    }else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        };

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
    }

    /**
     * Looks up the widgets by resource name in mContentView, so it must run first in onCreateView.
     */
    private void initView() {
        stateLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_welfare_center_list");
        listView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_rlay_refresh_view_body");

        stateLayout.setNoDataViewData("mixsdk_bg_welfare_center_nodata","当前没有记录哦!");
        stateLayout.setErrorViewData("mixsdk_bg_errdata","获取福利失败!");
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");

        toTopButton = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_ic_scroll_to_top");
        toTopButton.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Starts over from page 1 and re-enables load-more before requesting.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        loadData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Once the last page has been reached, no request is made and the footer is closed.
        if(hasMore){
            loadData();
        }else {
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if(ServerConfig.screenOrientation == ScreenType.SCREEN_LAND){
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_title_list_land");
        }else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_title_list");
        }
        initBaseView();
        initView();
        initData();
        initListener();
        return mContentView;
    }

    /**
     * The first refresh is started here, after onCreateView has installed the refresh listener and
     * the callback. It only happens when no request is pending.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(task == null && refreshLayout != null){
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Cancels a pending request. The task reference itself is kept.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(task != null) {
            task.cancel();;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
