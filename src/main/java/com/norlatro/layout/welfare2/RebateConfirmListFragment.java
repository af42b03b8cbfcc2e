/*
 * Shows a paged, pull-to-refresh list of rebate issue items requested with issue status 2 for the
 * role, gear and server given in the fragment arguments, and lets the user confirm them.
 * onCreateView inflates the layout for the current orientation; initView then binds the widgets,
 * initData reads the arguments and starts the first automatic refresh, and initListener wires the
 * handlers and builds the shared result callback. onRefresh and onLoadMore each start a
 * RebateIssueListTask for the current page, and the callback appends the rows, advances the page,
 * decides when paging ends and shows or hides the confirm area. requestTask holds one list request
 * at a time: starting a new one cancels the old one, and onDetach cancels any request still
 * pending. The confirm button runs a RebateConfirmTask and reloads from page one on success.
 */
package com.norlatro.layout.welfare2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.adapter.RebateConfirmListAdapter;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.request.RebateIssueListRequestBody;
import com.norlatro.layout.bean.welfare.RebateIssueItemBean;
import com.norlatro.layout.bean.welfare.RebateIssueListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.FloatCallbackManager;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.welfare.RebateConfirmTask;
import com.norlatro.layout.welfare.RebateIssueListTask;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

public class RebateConfirmListFragment extends BaseFragment2 implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnRefreshListener {
    private PullableRelativeLayout contentLayout;
    private PullableListView listView;
    private View footerView;

    /**
     * Page to request next. It starts at 1, initData and onRefresh reset it, and the callback
     * increments it after each successful response, so it is 2 once the first page has loaded.
     */
    private int currentPage = 1;

    /**
     * Set to 20 in initData and sent with every list request.
     */
    private int pageSize;

    /**
     * Rows from all pages loaded so far; the adapter is handed this list after every change.
     */
    private ArrayList<RebateIssueItemBean> dataList;

    private RebateConfirmListAdapter adapter;

    private View toTopButton;

    private PullToRefreshLayout refreshLayout;

    /**
     * The list request in flight, or null. The callback clears it when it runs, and initData
     * checks it so the automatic refresh starts only when nothing is pending.
     */
    private RebateIssueListTask requestTask;
    /**
     * Built in initListener and shared by refresh and load-more requests.
     */
    private ActionCallBack callback;
    /**
     * Gates onLoadMore. The callback clears it once the loaded rows reach the server's count, and
     * onRefresh sets it again.
     */
    private boolean canLoadMore = true;
    private TextView confirmButton;
    /**
     * Filter values read from the arguments in initData; they go into every list request and into
     * the confirm request.
     */
    private String roleId;
    private int gearId;
    private String serverId;

    public RebateConfirmListFragment() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * Reads currentPage when called, so onRefresh resets the page before building the body. Global
     * config, the logged-in user name, the paging fields and the filter fields fill the query, and
     * the issue status is fixed at 2.
     */
    private RebateIssueListRequestBody buildRequestBody() {
        RebateIssueListRequestBody body = new RebateIssueListRequestBody();
        body.setPlatId(ServerConfig.appVersionCode);
        body.setOriginalGamePid(ServerConfig.imei);
        body.setPlayerAccount(SessionHolder.getUserInfo().getUserName());
        body.setPageSize(pageSize);
        body.setCurrentPage(currentPage);
        body.setIssueStatus(2);
        body.setRoleId(roleId);
        body.setGearId(gearId);
        body.setServerId(serverId);
        return body;
    }

    /**
     * getArguments() must carry the role, gear and server keys, because the bundle is read without
     * a null check. The first load starts through refreshLayout.autoRefresh, and only when no
     * request is pending.
     */
    private void initData() {
        currentPage = 1;
        pageSize = 20;
        canLoadMore = true;

        Bundle bundle = getArguments();
        roleId = bundle.getString(DistributionDetailFragment.ARG_ROLE_ID);
        gearId = bundle.getInt(DistributionDetailFragment.ARG_GEAR_ID);
        serverId = bundle.getString(DistributionDetailFragment.ARG_SERVER_ID);

        // The adapter starts with its own empty list; dataList reaches it later through setData.
        adapter = new RebateConfirmListAdapter(new ArrayList<RebateIssueItemBean>(), getContext());
        dataList = new ArrayList<>();
        listView.setAdapter(adapter);
        if (requestTask == null) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
    }

    private void initListener() {
        toTopButton.setOnClickListener(this);
        // The back-to-top button is hidden at the first item and shown when the list scrolls down;
        // scrolling up leaves it as it is.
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

            // Handles every list response. Result 1 carries a RebateIssueListInfo; any other
            // result carries a String message. When the layout state is 2, the same state that
            // selects refreshFinish below, the old rows and the end footer are dropped first, so a
            // refresh replaces the list instead of appending to it.
            @Override
            public void onActionResult(int result, Object actionResult) {
                // Clearing the field before anything else lets initData and later refreshes see
                // that no request is in flight.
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
                        // End of data is found by counting. With 20 rows shown, 20 new rows and a
                        // count of 35, 40 >= 35, so paging stops and the footer is attached before
                        // the rows are added.
                        if (dataList.size()+list.size()>=info.getCount()) {
                            canLoadMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(footerView);
                        }
                        dataList.addAll(list);
                        adapter.setData(dataList);
                    } else {
                        // An empty page also ends paging when the rows shown already cover the
                        // count. The footer is added only for a count of 1 or more, so a result
                        // with nothing in it gets the no-data view and no footer.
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

                    // The float callback from FloatCallbackManager, if one is registered, gets
                    // INVISIBLE when the list is empty and VISIBLE otherwise.
                    if (dataList == null || dataList.size() == 0) {
                        contentLayout.showNoDataView();
                        if (FloatCallbackManager.getInstance().getFfsbPointCallBack()!=null) {
                            FloatCallbackManager.getInstance().getFfsbPointCallBack().onShow(View.INVISIBLE);
                        }
                    } else {
                        contentLayout.showDataView();
                        if (FloatCallbackManager.getInstance().getFfsbPointCallBack()!=null) {
                            FloatCallbackManager.getInstance().getFfsbPointCallBack().onShow(View.VISIBLE);
                        }
                    }
                } else {
                    // On failure currentPage does not advance, so the next load-more asks for the
                    // same page again. The message is passed to refreshFinish only on the refresh
                    // path.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL,(String)actionResult);
                        contentLayout.showErrDataView();
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
                // Runs after both success and failure. When rows exist, the list scrolls to the
                // top only if currentPage is at most 2; one loaded page leaves it at 2. The
                // confirm area is visible only while there are rows.
                if (dataList != null && dataList.size() > 0) {
                    if (currentPage<=2) {
                        listView.smoothScrollToPosition(0);
                    }
                    ReflectResource.getInstance(getContext())
                            .getWidgetView(mContentView, "mixsdk_fafang_child_list_confirm_layout")
                            .setVisibility(View.VISIBLE);
                } else {
                    ReflectResource.getInstance(getContext())
                            .getWidgetView(mContentView, "mixsdk_fafang_child_list_confirm_layout")
                            .setVisibility(View.GONE);
                }
            }
        };

        confirmButton.setOnClickListener(this);
    }

    /**
     * Finds each widget by its resource name in mContentView, so onCreateView must have inflated
     * the view first. initData and initListener use these fields, which is why this runs before
     * them.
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
        // Inflated on its own and attached to the list only when paging ends.
        footerView = ReflectResource.getInstance(getContext())
                .getLayoutView("mixsdk_view_bottom_nomore");

        toTopButton = ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_fafang_child_list_gotop");
        toTopButton.setVisibility(View.GONE);

        confirmButton = (TextView) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_fafang_child_list_confirm");

    }

    /**
     * Confirm sends the same role, gear and server. On result 1 the list reloads from page one
     * through autoRefresh; on any other result the result data is shown as a toast.
     * hideEmptyLayout is called in both cases, after showLoading was called before the task
     * started.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == confirmButton.getId()) {
            showLoading();
            RebateConfirmTask task = new RebateConfirmTask(getContext());
            task.execute(new ActionCallBack() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void onActionResult(int resultCode, Object resultData) {
                    hideEmptyLayout();
                    if (1 == resultCode) {
                        if (refreshLayout != null) {
                            refreshLayout.autoRefresh();
                        }
                    } else {
                        ToastUtils.show(resultData);
                    }
                }
            }, roleId, gearId, serverId);
        } else if (id == toTopButton.getId()) {
            listView.smoothScrollToPosition(0);
        }
    }

    /**
     * Chooses the landscape or portrait layout from ServerConfig.screenOrientation, then runs
     * setup in a fixed order: base view, widgets, data, listeners.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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


    /**
     * Cancels and drops any list request still pending when the fragment detaches.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (requestTask != null) {
            requestTask.cancel();
            requestTask = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Requests the page in currentPage only while canLoadMore is true. A pending task is cancelled
     * and replaced, so requestTask always refers to the newest request.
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
     * Resets paging before the body is built, so page 1 is requested. Old rows are not cleared
     * here; the callback clears them when the layout state is 2.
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
