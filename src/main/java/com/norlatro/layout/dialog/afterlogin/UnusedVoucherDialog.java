/*
 * Shows a paged, pull-to-refresh list of unusable pay vouchers in a panel sized to the screen.
 * onRefresh and onLoadMore each cancel any running VoucherRequest and fetch page currentPage for
 * the role's server. The shared voucherCallBack appends the page, advances currentPage and
 * compares the collected count with the server total to decide when to stop loading more. The
 * refresh layout's state tells the callback whether a result belongs to a refresh, which resets
 * the list, or to a load-more. currentPage, hasMore, vouchers and footerView are the state shared
 * between the two fetch paths and the callback.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.adapter.VoucherListAdapter;
import com.norlatro.layout.base.BaseFullScreenDialog;
import com.norlatro.layout.bean.PayVoucher;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.response.PayVoucherListResponse;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.request.VoucherRequest;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.DensityUtils;
import com.norlatro.layout.util.MathUtils;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

public class UnusedVoucherDialog extends BaseFullScreenDialog implements DialogInterface.OnCancelListener,
        View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {

    /**
     * Vouchers collected across all loaded pages; the adapter is given this list after every
     * change.
     */
    private ArrayList<PayVoucher> vouchers;
    private VoucherListAdapter adapter;
    private PullableListView listView;
    private PullToRefreshLayout refreshLayout;
    private PullableRelativeLayout stateLayout;

    private ActionCallBack voucherCallBack;
    private VoucherRequest voucherRequest;

    /**
     * Next page to request, starting at 1. It advances only on a successful response, so a failed
     * load-more retries the same page.
     */
    private int currentPage;
    private int pageSize;
    /**
     * Cleared once the collected count reaches the server total; onLoadMore then does nothing
     * until onRefresh sets it again.
     */
    private boolean hasMore;
    /**
     * "No more" footer, inflated once and added under the list when the last page is reached and
     * the total is at least 1.
     */
    private View footerView;

    public UnusedVoucherDialog(@NonNull Context context) {
        super(context);
        currentPage = 1;
        pageSize = 20;//页面显示数量
        hasMore = true;
    }

    private void initData() {

        // Paging restarts at page 1 with 30 items a page, replacing the 20 set in the constructor.
        currentPage = 1;
        pageSize = 30;
        hasMore = true;

        adapter = new VoucherListAdapter(new ArrayList<PayVoucher>(), mContext);
        vouchers = new ArrayList<>();
        listView.setAdapter(adapter);

        // An automatic refresh starts only if no request has been made yet and the refresh layout
        // was found.
        if (voucherRequest == null && refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void initListener() {
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager2.getInstance().dismissUnusedVoucherDialog();
            }
        });
        setOnCancelListener(this);
        refreshLayout.setOnRefreshListener(this);
        voucherCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object o) {
                // State 2 is treated as a refresh in progress: the old list is emptied and the
                // footer removed before the new first page is applied.
                if (refreshLayout.getState() == 2) {
                    vouchers.clear();
                    adapter.setData(vouchers);
                    listView.removeFooterView(footerView);
                }
                if (resultCode == 1) {
                    currentPage++;
                    PayVoucherListResponse response = (PayVoucherListResponse) o;
                    ArrayList<PayVoucher> newVouchers = response.getList();
                    if (newVouchers != null && newVouchers.size() > 0) {
                        // Example with total 45 and pages of 30: the first page gives 0+30 < 45,
                        // so loading continues. The second gives 30+15 >= 45, so load-more is
                        // turned off and the footer is shown.
                        if (vouchers.size() + newVouchers.size() >= response.getTotal()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            if (response.getTotal() >= 1) {
                                listView.addFooterView(footerView);
                            }
                        }
                        vouchers.addAll(newVouchers);
                        adapter.setData(vouchers);
                    } else {
                        // An empty page stops loading only if what is already collected reaches
                        // the total. With total 0 and nothing collected, loading stops without a
                        // footer and the no-data view shows.
                        if (vouchers.size() >= response.getTotal()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            if (response.getTotal() >= 1) {
                                listView.addFooterView(footerView);
                            }
                        }
                    }

                    // The same state check picks which finish call to make, so a refresh and a
                    // load-more are each closed by their own method.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }

                    if (vouchers == null || vouchers.size() == 0)
                        stateLayout.showNoDataView();
                    else
                        stateLayout.showDataView();
                } else {
                    // A failed refresh shows the error view with the payload's message; a failed
                    // load-more keeps the current list.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL, (String) o);
                        stateLayout.showErrDataView();
                    } else
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);

                }
            }
        };
    }

    private void initView() {
        stateLayout = ((PullableRelativeLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_pay_unuse_list_body"));
        listView = (PullableListView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_pay_unuse_lv_listview");
        listView.setCanLoadMore(true);
        refreshLayout = ((PullToRefreshLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_pay_unuse_refresh_view_body"));
        listView.setOnItemClickListener(this);
        stateLayout.setNoDataViewData("mixsdk_bg_voucher_nodata", "你当前没有无效代金券哦");
        stateLayout.setErrorViewData("mixsdk_bg_voucher_nodata", "获取不可用代金券失败");

        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        setTitleText("无效券");
    }


    @Override
    public void initDialog() {

        adapter = new VoucherListAdapter(new ArrayList<PayVoucher>(), mContext);
        // initView must run first, because initData and initListener use the list, refresh and
        // state views it looks up.
        initView();
        initData();
        initListener();
    }

    @Override
    public View getContentView() {
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND)
            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_dialog_pay_select_voucher_unuse_land");
        return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_dialog_pay_select_voucher_unuse");
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (voucherRequest != null)
            voucherRequest.cancelTask();
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // Nothing is fetched after the last page.
        if (!hasMore)
            return;
        // Any earlier request is cancelled before a new one replaces it in voucherRequest.
        if (voucherRequest != null)
            voucherRequest.cancelTask();
        voucherRequest = new VoucherRequest(getContext());
        // Load-more reads the same list as refresh, parsed as PayVoucherListResponse like page 1.
        voucherRequest.fetchPayVoucherList(voucherCallBack, SessionHolder.getRoleInfo().getServerId(), currentPage, pageSize);
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // A refresh resets paging and turns load-more back on, which the last page turned off.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        stateLayout.showDataView();

        if (voucherRequest != null)
            voucherRequest.cancelTask();
        voucherRequest = new VoucherRequest(getContext());
        voucherRequest.fetchPayVoucherList(voucherCallBack, SessionHolder.getRoleInfo().getServerId(), currentPage, pageSize);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // The panel is anchored to the bottom-start corner.
            window.setGravity(Gravity.BOTTOM | Gravity.START);
            WindowManager.LayoutParams lp = window.getAttributes();
            int screenWidth, screenHeight;
            if (ServerConfig.screenOrientation == ScreenType.SCREEN_PORT) {
                screenWidth = DensityUtils.getScreenWidth(mContext);
                screenHeight = DensityUtils.getScreenHeight(mContext);
                if (screenWidth > screenHeight) {
                    // Portrait: width is 5/6 of the shorter screen side and height 5/6 of the
                    // longer. For example, 1080x1920 gives 900x1600 whichever way round the size
                    // is reported.
                    lp.width = (int) MathUtils.div(MathUtils.mul(screenHeight, 5.0), 6.0);
                    lp.height = (int) MathUtils.div(MathUtils.mul(screenWidth, 5.0), 6.0);
                } else {
                    lp.width = (int) MathUtils.div(MathUtils.mul(screenWidth, 5.0), 6.0);
                    lp.height = (int) MathUtils.div(MathUtils.mul(screenHeight, 5.0), 6.0);
                }
            } else {
                screenWidth = DensityUtils.getScreenWidth(mContext);
                screenHeight = DensityUtils.getScreenHeight(mContext);
                if (screenWidth > screenHeight) {
                    // Landscape: width is 3/4 of the longer side, e.g. 1440 on a 1920x1080 screen,
                    // and the panel fills the height.
                    lp.width = (int) MathUtils.div(MathUtils.mul(screenWidth, 3.0), 4.0);
                } else {
                    lp.width = (int) MathUtils.div(MathUtils.mul(screenHeight, 3.0), 4.0);
                }
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            window.setAttributes(lp);
            // The animation style is looked up by name in the system resources; getIdentifier
            // returns 0 if that name is absent.
            window.setWindowAnimations(Resources.getSystem().
                    getIdentifier("Animation.SubMenuPanel", "style", "android"));
        }
    }


}
