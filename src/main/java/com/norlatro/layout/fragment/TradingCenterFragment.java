/*
 * Shows a paged list of trading records between two chosen days, with pull-down refresh, load-more
 * and a date picker for each bound. onRefresh and onLoadMore both build the query from the two
 * date texts and send a TradingRecordRequest, and its result comes back to the single callback
 * made in initListener, which appends rows, advances currentPage and switches the state layout.
 * startTime and endTime, in seconds, hold the bounds used to check picks and to seed the picker,
 * while pickingStart, set by onClick, tells the shared picker callback which bound it edits.
 * onDetach cancels any live request.
 */
package com.norlatro.layout.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.RechargeListAdapter;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.request.TradingRecordRequest;
import com.norlatro.layout.bean.RechargesInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.response.TradingCenterResponse;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.util.DataTimeSelectUtil;
import com.norlatro.layout.util.DateUtils;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

/**
 * 交易中心fragment
 */
public class TradingCenterFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnRefreshListener {

    private PullToRefreshLayout refreshLayout;
    private PullableRelativeLayout stateLayout;
    private PullableListView listView;
    private View footerView;
    private TextView startTimeView;
    private TextView endTimeView;

    /**
     * Only one request is kept: each new load cancels the previous one through this field, and it
     * is null before the first load and again after onDetach.
     */
    TradingRecordRequest request;
    /**
     * Page to ask for next; it is reset to 1 on refresh and raised only after a successful
     * response, so a failed load retries the same page.
     */
    private int currentPage = 1; // 当前页
    private int pageSize = 20; // 每页显示的条目数
    /**
     * Cleared once the rows held reach the server's total; onLoadMore then sends nothing.
     */
    private boolean hasMore = true; // 是否还有更多数据

    private boolean pickingStart = true; // 当前选择的是开始时间还是结束时间
    /**
     * Epoch seconds, like endTime; picker values are brought to the same unit by dividing
     * milliseconds by 1000 before they are compared.
     */
    private long startTime;
    private long endTime;

    DataTimeSelectUtil timeSelectUtil;
    RechargeListAdapter adapter;
    /**
     * All rows loaded so far across pages; the adapter is handed this list again after each
     * change.
     */
    ArrayList<RechargesInfo> rechargeList;
    /**
     * Serves both refresh and load-more requests, so it tells them apart by the refresh layout's
     * state rather than by which method sent the request.
     */
    ActionCallBack callback;

    private void initView() {
        // Views are found by resource name through ReflectResource, so mContentView must already
        // be inflated.
        stateLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_lv_listview");
        listView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");
        listView.setOnItemClickListener(this);
        stateLayout.setNoDataViewData("mixsdk_bg_trading_nodata", "当前没有交易记录哦");
        stateLayout.setErrorViewData("mixsdk_bg_trading_nodata", "获取交易记录失败");
        startTimeView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_start_time");
        endTimeView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_end_time");
        // The footer is inflated once, added when the last rows arrive and removed again when a
        // refresh result comes in.
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");

        // The cast assumes the host activity is Float$TransPluginActivity; any other host throws
        // ClassCastException.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        setTitleText("交易记录");

    }

    private void initData() {
        currentPage = 1;
        hasMore = true;

        long currentTimeMillis = System.currentTimeMillis();
        long currentTime = currentTimeMillis / 1000;
        // The default range is the last seven days: 7 * 24 * 3600 = 604800 seconds back from now.
        startTime = currentTime - 7 * 24 * 3600;
        endTime = currentTime;

        String startStr = DateUtils.formatDay(startTime);
        String endStr = DateUtils.formatDay(endTime);
        startTimeView.setText(startStr);
        endTimeView.setText(endStr);
        // The adapter starts with its own empty list; rechargeList is separate and is handed to it
        // once rows arrive.
        adapter = new RechargeListAdapter(new ArrayList<RechargesInfo>(), getContext());
        rechargeList = new ArrayList<>();
        listView.setAdapter(adapter);
        // The first load goes through onRefresh, which cancels any earlier request; later loads
        // come from pull-down or a changed date.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
        timeSelectUtil = new DataTimeSelectUtil(getContext());
        // One callback serves both date fields; pickingStart decides which bound is checked and
        // updated.
        timeSelectUtil.setSelectCallback(new DataTimeSelectUtil.SelectCallback() {

            @Override
            public void selectTime(String time) {
                if (pickingStart) {
                    long tiemNow = System.currentTimeMillis() / 1000;
                    long startLong = DateUtils.parseDateToMillis(time) / 1000;
                    // A start later than now or later than the current end is refused with a
                    // toast, leaving both the field and the shown text unchanged.
                    if (startLong > tiemNow) {
                        ToastUtils.show("(MIXSDK)选择时间不能大于当前时间！");
                        return;
                    }
                    if (startLong > endTime) {
                        ToastUtils.show("(MIXSDK)开始时间不能大于结束时间！");
                        return;
                    }
                    startTime = startLong;
                    Logger.i("tiemNow=" + tiemNow + "&startLong=" + startLong);
                    startTimeView.setText(time);
                    // A refresh starts only once a first request exists, so a pick made after
                    // onDetach cleared request only updates the text.
                    if (request != null) {
                        if (refreshLayout != null) {
                            refreshLayout.autoRefresh();
                        }
                    }
                } else {
                    long tiemNow = System.currentTimeMillis() / 1000;
                    long endLong = DateUtils.parseDateToMillis(time) / 1000;
                    if (endLong > tiemNow) {
                        ToastUtils.show("(MIXSDK)选择时间不能大于当前时间！");
                        return;
                    }
                    // The end may equal the start, so picking the same day for both gives a
                    // one-day range.
                    if (endLong < startTime) {
                        ToastUtils.show("(MIXSDK)结束时间不能小于开始时间！");
                        return;
                    }
                    endTime = endLong;
                    Logger.i("tiemNow=" + tiemNow + "&endLong=" + endLong);
                    endTimeView.setText(time);
                    if (request != null) {
                        if (refreshLayout != null) {
                            refreshLayout.autoRefresh();
                        }
                    }
                }
            }

            @Override
            public void selectAddress(String province) {

            }
        });
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        callback = new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // 下拉刷新时清空旧数据
                if (refreshLayout.getState() == 2) {
                    // Clearing when a refresh result arrives makes the new first page replace the
                    // old rows instead of extending them.
                    rechargeList.clear();
                    adapter.setRecharges(rechargeList);
                    listView.removeFooterView(footerView);
                }

                if (resultCode == 1) {
                    // Raised before the rows are checked, so even an empty page moves the counter
                    // on.
                    currentPage++;
                    TradingCenterResponse rsp = (TradingCenterResponse) data;
                    ArrayList<RechargesInfo> lists = rsp.getList();
                    // With no new rows, loading stops only if the rows held already reach the
                    // total; the footer needs a total of at least 1, so an empty range shows the
                    // no-data view alone.
                    if (lists == null || lists.size() <= 0) {
                        // 数据全部加载完毕
                        if (rechargeList.size() >= rsp.getTotal()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            if (rsp.getTotal() >= 1) {
                                listView.addFooterView(footerView);
                            }
                        }
                    } else {
                        // 数据全部加载完毕
                        if (rechargeList.size() + lists.size() >= rsp.getTotal()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(footerView);
                        }
                        rechargeList.addAll(lists);
                        adapter.setRecharges(rechargeList);
                    }
                    // 关闭菊花
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    // 判断数据是否为空
                    if (rechargeList == null || rechargeList.size() == 0) {
                        stateLayout.showNoDataView(true);
                    } else {
                        stateLayout.showDataView();
                    }
                } else {
                    // On failure, data is cast to String and shown as the message; only a failed
                    // refresh switches to the error view, while a failed load-more keeps the rows
                    // already shown.
                    if (refreshLayout.getState() == 2) {
                        // 关闭菊花
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL, (String) data);
                        // 显示错误数据
                        stateLayout.showErrDataView(true);
                    } else {
                        // 关闭菊花
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both layouts must hold the same widget names, because initView looks them up by name.
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_trading_center_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_trading_center");
        }
        // initListener runs before initData so the refresh listener and the callback exist when
        // initData starts the first refresh.
        initBaseView();
        initView();
        initListener();
        initData();
        return mContentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        timeSelectUtil.destroy();
        if (request != null) {
            // Clearing request also keeps later date picks from starting a refresh.
            request.cancelTask();
            request = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == startTimeView.getId()) {
            pickingStart = true;
            // The picker opens on the bound's current day.
            timeSelectUtil.showTimePicker(DateUtils.formatDay(startTime));
        } else if (v.getId() == endTimeView.getId()) {
            pickingStart = false;
            timeSelectUtil.showTimePicker(DateUtils.formatDay(endTime));
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {
        // Resets paging and load-more and clears any earlier no-data or error view before the new
        // first page is asked for.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        stateLayout.showDataView();
        if (request != null) {
            request.cancelTask();
        }
        // The bounds come from the shown texts, not from startTime and endTime.
        String startStr = startTimeView.getText().toString();
        String endStr = endTimeView.getText().toString();
        long startLong = DateUtils.parseDateToMillis(startStr) / 1000;
        // 86399 is 24 * 3600 - 1, so the end reaches the last second of the end day.
        long endLong = DateUtils.parseDateToMillis(endStr) / 1000 + 86399;
        Logger.i("startStr=" + startStr + "&endStr=" + endStr);
        Logger.i("startLong=" + startLong + "&endLong=" + endLong);
        request = new TradingRecordRequest(getContext());
        request.fetchTradingRecords(callback, String.valueOf(startLong), String.valueOf(endLong), currentPage, pageSize);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout view) {
        // Same query as onRefresh, but it keeps currentPage, which already points past the last
        // page received.
        if (hasMore) {
            if (request != null) {
                request.cancelTask();
            }
            String startStr = startTimeView.getText().toString();
            String endStr = endTimeView.getText().toString();
            long startLong = DateUtils.parseDateToMillis(startStr) / 1000;
            long endLong = DateUtils.parseDateToMillis(endStr) / 1000 + 86399;
            Logger.i("startStr=" + startStr + "&endStr=" + endStr);
            Logger.i("startLong=" + startLong + "&endLong=" + endLong);
            request = new TradingRecordRequest(getContext());
            request.fetchTradingRecords(callback, String.valueOf(startLong), String.valueOf(endLong), currentPage, pageSize);
        }
    }

}
