/*
 * Shows a paged list of vouchers with pull-to-refresh and load-more. onCreateView inflates the
 * layout for the configured orientation, binds views, resets paging state, starts an automatic
 * refresh when no request is pending, and builds the shared callback. onRefresh, and onLoadMore
 * while more pages remain, cancel any pending VoucherRequest and start a new one for currentPage.
 * The callback appends results, advances the page and stops paging by comparing the collected
 * count with the server total. onDetach cancels the pending request.
 */
package com.norlatro.layout.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.VoucherAdapter;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.VoucherInfo;
import com.norlatro.layout.bean.response.VoucherListResponse;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.request.VoucherRequest;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

public class VoucherListFragment extends BaseFragment2 implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnRefreshListener{
    private PullableListView listView;
    private VoucherAdapter voucherAdapter;
    private ActionCallBack actionCallBack;
    private PullToRefreshLayout refreshLayout;
    private View moreFooterView;
    /**
     * Accumulates every loaded page; the adapter is handed this list after each change.
     */
    private ArrayList<VoucherInfo> voucherList;
    /**
     * The next page to request: reset to 1 on refresh and advanced only on a successful result, so
     * a failed load-more asks for the same page again.
     */
    private int currentPage = 1;
    private int pageSize;
    /**
     * Becomes false once the collected count reaches the total, and then blocks onLoadMore until
     * the next refresh.
     */
    private boolean hasMore = true;

    /**
     * Non-null only while a request is pending; the callback sets it to null on any result.
     */
    private VoucherRequest voucherRequest;

    private PullableRelativeLayout listBodyLayout;

    /**
     * Resets paging to page 1 with 20 items per page and attaches a fresh empty adapter.
     */
    private void initData(){
        currentPage = 1;
        pageSize = 20;
        hasMore = true;
        voucherAdapter = new VoucherAdapter(new ArrayList<VoucherInfo>(),getContext());
        voucherList = new ArrayList<>();
        listView.setAdapter(voucherAdapter);
        // Starts an automatic refresh only when no request is pending and the refresh layout was
        // bound.
        if (voucherRequest == null && refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(this);
        // One callback serves both refresh and load-more; the refresh layout's state tells them
        // apart when the result arrives.
        actionCallBack = new ActionCallBack(){

            @Override
            public void onActionResult(int resultCode, Object result) {
                voucherRequest = null;
                // 2: pull-down refresh in progress (as opposed to load-more)
                if(refreshLayout.getState() == 2){
                    // A refresh result first drops the old rows and the "no more" footer so the
                    // new first page replaces them.
                    voucherList.clear();
                    voucherAdapter.setData(voucherList);
                    listView.removeFooterView(moreFooterView);
                }
                if(resultCode == 1){
                    currentPage = currentPage + 1;
                    VoucherListResponse voucherListResponse = (VoucherListResponse)result;
                    ArrayList<VoucherInfo> list = voucherListResponse.getList();
                    if(list != null && list.size() > 0){
                        // Example with total 45 and page size 20: pages 1 and 2 bring the count to
                        // 40, page 3 adds 5 and reaches 45, so paging stops and the footer is
                        // added.
                        if(voucherList.size() + list.size() >= voucherListResponse.getTotal()){
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(moreFooterView);
                        }
                        voucherList.addAll(list);
                        voucherAdapter.setData(voucherList);
                    } else{
                        // An empty page stops paging once the count already covers the total; the
                        // footer is added only if the total is at least 1, so with no vouchers
                        // just the no-data view shows.
                        if (voucherList.size() >= voucherListResponse.getTotal()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            if (voucherListResponse.getTotal() >= 1) {
                                listView.addFooterView(moreFooterView);
                            }
                        }
                    }

                    // Finishes whichever gesture started the request, using the same state 2 test
                    // as above.
                    if(refreshLayout.getState() == 2){
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else{
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }

                    if(voucherList == null || voucherList.size() == 0){
                        listBodyLayout.showNoDataView();
                    } else{
                        listBodyLayout.showDataView();
                    }
                } else{
                    if(refreshLayout.getState() == 2){
                        // On a failed refresh the result is cast to String and shown as the
                        // failure message, and the error view replaces the list; a failed
                        // load-more keeps the rows already shown.
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL,(String) result);
                        listBodyLayout.showErrDataView();
                    } else{
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }

        };
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Order matters: initBaseView and initView need mContentView, and initData needs the listView
     * bound by initView.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
            mContentView = (ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_my_voucher_unuse_land"));
        } else {
            mContentView = (ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_my_voucher_unuse"));
        }
        voucherAdapter = new VoucherAdapter(new ArrayList<>(), getContext());
        initBaseView();
        initView();
        initData();
        initListener();
        return mContentView;
    }

    @Override
    public void onDetach() {
        // Cancels and forgets the pending request so its callback no longer updates this
        // fragment's views.
        super.onDetach();
        if (voucherRequest != null) {
            voucherRequest.cancelTask();
            voucherRequest = null;
        }
    }

    private void initView() {
        listBodyLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_lv_listview");
        listView.setCanLoadMore(true); //此处设置是否可翻页查询
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");
        listView.setOnItemClickListener(this);
        // Sets the image and text shown for the empty and error states of the list body.
        listBodyLayout.setNoDataViewData("mixsdk_bg_voucher_nodata", "当前没有不可用代金券哦");
        listBodyLayout.setErrorViewData("mixsdk_bg_voucher_nodata", "获取不可用代金券失败");
        // Inflated once; the callback adds it below the list when paging ends and removes it on
        // refresh.
        moreFooterView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        setTitleText("无效券");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i,
                            long l) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Restarts from page 1, re-enables paging and shows the data view; any pending request is
        // cancelled so only the newest result updates the list.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        listBodyLayout.showDataView();
        if(voucherRequest != null){
            voucherRequest.cancelTask();
        }
        voucherRequest = new VoucherRequest(getContext());
        // The request is scoped to the server id of the session's current role.
        voucherRequest.fetchVoucherList(actionCallBack, SessionHolder.getRoleInfo().getServerId(),currentPage,pageSize);

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Does nothing once hasMore is false; otherwise requests currentPage, which the last
        // successful result already advanced.
        if(hasMore){
            if(voucherRequest != null){
                voucherRequest.cancelTask();
            }
            voucherRequest = new VoucherRequest(getContext());
            voucherRequest.fetchVoucherList(actionCallBack,SessionHolder.getRoleInfo().getServerId(), currentPage, pageSize);
        }
    }

}
