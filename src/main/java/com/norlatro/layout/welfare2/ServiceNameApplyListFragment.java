/*
 * Shows a paged, pull-to-refresh list of ServiceNameItemInfo records for one gear, role and
 * server. open stores those three values under bundle keys, onCreateView runs initView, initData
 * and initListener in that order, and onActivityCreated starts the first refresh. Refresh and
 * load-more both go through requestData, which cancels any earlier request and asks for
 * currentPage. The shared actionCallBack appends the rows, advances currentPage, decides whether
 * more pages exist, and ends the refresh or load-more state. hasMore, currentPage and
 * serviceNameItems are shared by these paths.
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
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.ServiceNameAdapter;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.welfare.ServiceNameItemInfo;
import com.norlatro.layout.bean.welfare.ServiceNameListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.welfare.ServiceNameRequest;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

public class ServiceNameApplyListFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {

    /**
     * This one result handler serves every request. It is created in initListener, which runs
     * inside onCreateView before any refresh can start.
     */
    private ActionCallBack actionCallBack;
    ArrayList<ServiceNameItemInfo> serviceNameItems;
    ServiceNameAdapter serviceNameAdapter;
    ServiceNameRequest serviceNameRequest;

    private PullableRelativeLayout bodyLayout;
    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;

    //分页信息
    private boolean hasMore = true;
    /**
     * The 1-based page that the next request asks for. It advances only after a successful
     * response.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    //游戏信息
    private int gearId;
    private String roleId;
    private String serviceId;

    ImageView scrollToTopButton;

    private View noMoreFooterView;


    /**
     * These bundle keys must match the ones read in initData.
     */
    public static void open(Float$TransPluginActivity activity,int dangid,String roleId,String serverId){
        ServiceNameApplyListFragment fragment = new ServiceNameApplyListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_DangWeiID",dangid);
        bundle.putString("KEY_JueSeID",roleId);
        bundle.putString("KEY_QuFuID",serverId);
        fragment.setArguments(bundle);

        activity.goChildFragmentForword(fragment);

    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resets paging so the next request fetches page 1. The old rows are cleared in the
        // callback rather than here, so the list stays visible until the response arrives.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        requestData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Once hasMore is false, no request is made and the footer is closed.
        if (hasMore) {
            requestData();
        } else {
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //尚未请求过数据时才自动刷新
        if (serviceNameRequest == null && refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void requestData() {
        // Cancels the previous request before replacing it, so only one request object is held.
        // The field also drives the first-load check in onActivityCreated and the cleanup in
        // onDestroy.
        if (serviceNameRequest != null) {
            serviceNameRequest.cancel();

        }

        serviceNameRequest = new ServiceNameRequest(getContext());
        // Sends the session user name with the role, gear, server, page size and page number. The
        // result arrives in actionCallBack.
        serviceNameRequest.request(roleId, SessionHolder.getUserInfo().getUserName(), gearId, serviceId, pageSize, currentPage, actionCallBack );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND){
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_service_name_apply_list_land");
        }else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_service_name_apply_list");
        }
        initBaseView();
        initView();
        initData();
        initListener();
        return mContentView;
    }

    private void initData() {
        // Paging is reset whenever the view is built again. The item list is reused if it already
        // exists, so a rebuilt view shows the rows loaded before through a new adapter.
        hasMore = true;
        currentPage = 1;
        pageSize = 20;
        Bundle bundle = getArguments();
        gearId = getArguments().getInt("KEY_DangWeiID");
        roleId = getArguments().getString("KEY_JueSeID");
        serviceId = getArguments().getString("KEY_QuFuID");
        if (null == serviceNameItems){
            serviceNameItems = new ArrayList<>();
        }
        serviceNameAdapter = new ServiceNameAdapter(getContext(),serviceNameItems);
        listView.setAdapter(serviceNameAdapter);

    }

    private void initListener() {

        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        scrollToTopButton.setOnClickListener(this);
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
            }
        });

        actionCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int what, Object obj) {

                // 2: 下拉刷新中
                if (refreshLayout.getState() == 2) {
                    // When a response arrives during a pull-down refresh, the old rows and the
                    // no-more footer are removed first, so page 1 replaces the list instead of
                    // being appended to it.
                    serviceNameItems.clear();
                    serviceNameAdapter.notifyDataSetChanged();
                    listView.removeFooterView(noMoreFooterView);
                }
                // what == 1 means success, with obj being a ServiceNameListInfo. Any other value
                // is a failure, with obj being a message string.
                if (what == 1) {
                    currentPage++;
                    ServiceNameListInfo serviceNameListInfo = (ServiceNameListInfo) obj;
                    ArrayList<ServiceNameItemInfo> items = serviceNameListInfo.getList();
                    if (items != null && items.size() > 0) {
                        // Compares the loaded rows plus the new page against the total. For
                        // example, with a total of 45, 40 rows held and 5 new rows: 45 >= 45, so
                        // paging stops and the footer is added. With 20 held and 20 new, 40 < 45,
                        // so paging continues.
                        if (serviceNameItems.size() + items.size() >= serviceNameListInfo.getCount() ) {
                            //没有更多数据了，添加footer
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(noMoreFooterView);
                        }
                        serviceNameItems.addAll(items);
                        serviceNameAdapter.notifyDataSetChanged();

                    }else {
                        // For an empty page, paging stops once the rows already held reach the
                        // total. Load-more is disabled only when the total is at least 1. With an
                        // empty total list, hasMore becomes false but load-more stays enabled, and
                        // onLoadMore then just closes the footer.
                        if (serviceNameItems.size() >= serviceNameListInfo.getCount()) {
                            hasMore = false;
                            if (serviceNameListInfo.getCount() >= 1){
                                listView.setCanLoadMore(false);
                            }
                        }
                    }
                    // The state is finished according to which gesture started the request.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }

                    // Shows the no-data view when nothing is loaded, including when the first page
                    // comes back empty.
                    if (serviceNameItems == null || serviceNameItems.size() == 0) {
                        bodyLayout.showNoDataView(true);
                    } else {
                        bodyLayout.showDataView();
                    }
                } else {
                    // A failed refresh shows the message and the error view. A failed load-more
                    // only closes the footer and leaves the rows and currentPage as they were, so
                    // a retry asks for the same page again.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL, (String)obj);
                        bodyLayout.showErrDataView(true);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        };

        // The scroll-to-top button appears while the user scrolls down and hides once the first
        // item is reached again.
        listView.addScrollChangeListener(new PullableListView.SimpleScrollListener() {
            @Override
            public void scrollUp() {

            }

            @Override
            public void scrollDown() {
                scrollToTopButton.setVisibility(View.VISIBLE);

            }

            //已经回到第一个Item
            @Override
            public void scrollToFirstItem() {
                scrollToTopButton.setVisibility(View.GONE);
            }
        });

    }

    private void initView() {
        setTitleText("发放详情");
        bodyLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_welfare_center_list");
        listView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_rlay_refresh_view_body");

        bodyLayout.setNoDataViewData("mixsdk_bg_welfare_center_nodata", "当前没有记录哦！");
        bodyLayout.setErrorViewData("mixsdk_bg_errdata", "获取福利失败！");
        noMoreFooterView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        scrollToTopButton = (ImageView)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_ic_scroll_to_top");
        scrollToTopButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == scrollToTopButton.getId()){
            // Tapping the button scrolls the list back to the first row, which then hides the
            // button through scrollToFirstItem.
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still in flight when the fragment is destroyed.
        if (serviceNameRequest != null){
            serviceNameRequest.cancel();
        }
    }

}
