/*
 * Lists the user's valid vouchers page by page with pull-to-refresh and load-more, and lets the
 * user redeem an activation code. onRefresh and onLoadMore start a paged request with the shared
 * requestCallback. They share currentPage, pageSize, hasMore and the vouchers list with that
 * callback. The callback checks whether the refresh layout is in state 2 to tell a refresh result
 * from a load-more result. A refresh result clears the list first, and every success appends the
 * page and advances currentPage. hasMore turns false once the collected count reaches the server's
 * total. A successful redemption triggers an automatic refresh. The title bar also opens the
 * invalid-voucher list and an introduction page.
 */
package com.norlatro.layout.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.VoucherAdapter;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.VoucherInfo;
import com.norlatro.layout.bean.response.VoucherListResponse;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.request.PagedVoucherListAction;
import com.norlatro.layout.request.VoucherListAction;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.event.EventTracker;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

/**
 * The ValidFragment lint warning is suppressed for this class.
 */
@SuppressLint("ValidFragment")
public class VoucherFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnRefreshListener {
    /** 激活码输入框 */
    private EditText codeInput;
    /** 领取代金券按钮 */
    private Button getCodeButton;
    /** 活动说明 */
    private LinearLayout introLayout;
    /** 列表主体，切换数据、空数据和错误视图 */
    private PullableRelativeLayout pullableLayout;
    /** 全部代金券列表 */
    private PullableListView listView;
    /** listview 底部的没有更多视图 */
    private View footerView;
    /** 有效代金券列表的刷新layout */
    private PullToRefreshLayout refreshLayout;
    /** 当前是第几页的数据 */
    private int currentPage = 1;
    /** 每一页有多少条数据 */
    private int pageSize;
    /** 是否还有更多数据 */
    private boolean hasMore = true;
    /** 代金券列表的数据 */
    private ArrayList<VoucherInfo> vouchers;
    /** 分页查询网络请求 */
    private PagedVoucherListAction listRequest;
    /** list网络请求的回调函数 */
    private ActionCallBack requestCallback;
    /** 激活代金券的网络请求 */
    private VoucherListAction activateRequest;
    /** list的适配器 */
    private VoucherAdapter voucherAdapter;

    /** 初始化列表数据 */
    private void initData() {
        // 从第1页开始请求
        currentPage = 1;
        // Worked example with total 45: page 1 brings 20 (20 < 45), page 2 brings 20 (40 < 45),
        // and page 3 brings 5, so 45 >= 45 and hasMore becomes false. currentPage ends at 4.
        pageSize = 20;
        hasMore = true;
        // The adapter survives view recreation, so only a missing adapter is replaced.
        if(voucherAdapter == null){
            voucherAdapter = new VoucherAdapter(new ArrayList<VoucherInfo>(), getContext());
        }
        // The list is replaced, but the adapter keeps showing its old data until the callback
        // calls setData.
        vouchers = new ArrayList<VoucherInfo>();
        listView.setAdapter(voucherAdapter);
        // A refresh is only started automatically when no list request exists, which happens on
        // first creation or after onDetach has cleared listRequest.
        if(listRequest == null && refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /** 请求回调 */
    private void initListener() {
        refreshLayout.setOnRefreshListener(this);

        requestCallback = new ActionCallBack(){

            @Override
            public void onActionResult(int commitState, Object response) {
                // State 2 is treated as a pull-to-refresh in progress. The list is cleared and the
                // footer removed so the first page replaces rather than extends the old data.
                if (refreshLayout.getState() == 2) {
                    vouchers.clear();
                    voucherAdapter.setData(vouchers);
                    listView.removeFooterView(footerView); // 移除footer view
                }
                if (commitState == 1) {// 获取代金券列表成功
                    // currentPage advances on every successful response, including one that
                    // returns no items.
                    currentPage ++;
                    VoucherListResponse voucherListResponse = (VoucherListResponse) response;
                    ArrayList<VoucherInfo> voucherArray = voucherListResponse.getVouDataList();

                    if (voucherArray != null && voucherArray.size() >0){ // 有新数据
                        // The check counts the new page before it is appended, so the footer is
                        // added on the page that reaches the total.
                        if (vouchers.size() + voucherArray.size() >= voucherListResponse.getTotal()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(footerView); // 添加footer view
                        }
                    // The page is appended whether or not it is the last one.
                    vouchers.addAll(voucherArray);
                    voucherAdapter.setData(vouchers);
                    } else { // 本次没有返回数据
                        // An empty page ends paging only if the list already holds the total. The
                        // footer is added only when the total is at least 1, so a truly empty
                        // result shows the no-data view instead.
                        if (vouchers.size() >= voucherListResponse.getTotal()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            if (voucherListResponse.getTotal() >= 1) {
                                listView.addFooterView(footerView); // 添加footer view
                            }
                        }
                    }

                    // The finish call must match the gesture that started the request, either
                    // refresh or load-more.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }


                    if (vouchers == null || vouchers.size() == 0) {
                        pullableLayout.showNoDataView(false);
                    } else {
                        pullableLayout.showDataView();
                    }

                } else {// 获取失败
                    // A failed refresh shows the error view, and response is cast to String as its
                    // message. A failed load-more keeps the current list and leaves currentPage
                    // unchanged, so the same page is requested again next time.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL, (String) response);
                        pullableLayout.showErrDataView(true);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }};
        // The redeem button, the introduction area and the title question mark all route to
        // onClick.
        getCodeButton.setOnClickListener(this);
        introLayout.setOnClickListener(this);
        mImgTitleRight.setOnClickListener(this);
    }

    /** 初始化和UI相关的内容 */
    private void initView() {
        codeInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_et_voucher_code");
        getCodeButton = (Button) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_btn_act_code_get");
        introLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_llay_introduction");
        pullableLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,
                "mixsdk_rlay_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_lv_listview");
        // Load-more starts enabled; the callback turns it off when paging ends and onRefresh turns
        // it back on.
        listView.setCanLoadMore(true); // 开启可加载更多
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,
                "mixsdk_rlay_refresh_view_body");
        listView.setOnItemClickListener(this);
        // The same drawable serves both the no-data view and the error view; only the message
        // differs.
        pullableLayout.setNoDataViewData("mixsdk_bg_voucher_nodata", "当前没有有效代金券哦");
        pullableLayout.setErrorViewData("mixsdk_bg_voucher_nodata", "获取有效代金券失败");
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();			}
        });

        // 设置标题
        setTitleText("我的代金券");

        // The right title text opens the list of invalid vouchers as a child fragment.
        setRightTextAndListener("无效券", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoucherListFragment fragment = new VoucherListFragment();

                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
            }
        });

        // The question-mark icon is made visible here; its click is handled in onClick once
        // initListener has run.
        mImgTitleRight.setVisibility(View.VISIBLE);
        mImgTitleRight.setImageDrawable(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_ic_what"));
    }

    @Override
    public void onLazyLoad() {
        // Each lazy load clears any activation code left in the input.
        super.onLazyLoad();
        if (codeInput != null) {
            codeInput.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by comparing view ids, because one listener serves all three
        // views.
        int clickId = v.getId();
        if (getCodeButton.getId() == clickId){ // 领取按钮
            String verifyCode = codeInput.getText().toString();
            // An empty code shows a toast and sends no request.
            if (TextUtils.isEmpty(verifyCode)){
                ToastUtils.show("(MixSDK)请输入激活码");
                return;
            }
            // A previous redemption request is cancelled before the new one replaces it in
            // activateRequest.
            if (activateRequest != null) {
                activateRequest.cancelTask();
            }
            activateRequest = new VoucherListAction(getContext());
            // The entered code is passed as the last argument; only a success state of 1 gets a
            // response.
            activateRequest.getVoucherList(new ActionCallBack(){

                @Override
                public void onActionResult(int commitState, Object response) {
                    if (commitState == 1) {
                        ToastUtils.show("(MixSDK)领取成功");
                        // 列表页面自动刷新一次
                        if (listRequest != null && refreshLayout != null) {
                            // The list is refreshed, and the success event reported, only when a
                            // list request already exists and the refresh layout is bound.
                            refreshLayout.autoRefresh();
                            EventTracker.getInstance().reportEvent("success");
                        }
                    }
                }},verifyCode);
        } else if (introLayout.getId() == clickId) { // 活动说明区域，点击不做处理
        } else if (mImgTitleRight.getId() == clickId){ // 活动说明的问号标志
            // The question mark opens the voucher introduction page as a child fragment.
            VoucherIntroFragment fragment = new VoucherIntroFragment();
            ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND)
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_my_voucher_land");
        else
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_my_voucher");

        // The adapter is created before initData so initData can attach it to the list
        // immediately.
        if(voucherAdapter == null){
            voucherAdapter = new VoucherAdapter(new ArrayList<VoucherInfo>(), getContext());
        }
        // The views must be bound before initData attaches the adapter, and initData runs before
        // initListener installs the refresh listener and callback.
        this.initBaseView();
        this.initView();
        this.initData();
        this.initListener();

        return mContentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // listRequest is cleared as well as cancelled, so the next initData sees null and starts
        // an automatic refresh.
        if(listRequest != null) {
            listRequest.cancelTask();
            listRequest = null;
        }
    }

    /**
     * 点击列表事件
     * @param parent      发生点击动作的AdapterView
     * @param view        在AdapterView中被点击的视图(它是由adapter提供的一个视图)。
     * @param position    视图在adapter中的位置。
     * @param id          被点击元素的行id。
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // When every voucher is already loaded, a load-more gesture starts no request.
        if (hasMore) {
            if(listRequest != null) {
                listRequest.cancelTask();
            }
            listRequest = new PagedVoucherListAction(getContext());
            // Requests page currentPage of pageSize items for the server id of the current role.
            listRequest.getVoucherListPage(requestCallback,  SessionHolder.getRoleInfo().getServerId(), currentPage, pageSize);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh restarts paging at page 1 and re-enables load-more. It switches back to the
        // data view so an earlier error or no-data view is cleared.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        pullableLayout.showDataView();
        if(listRequest != null) {
            listRequest.cancelTask();
        }
        listRequest = new PagedVoucherListAction(getContext());
        listRequest.getVoucherListPage(requestCallback,  SessionHolder.getRoleInfo().getServerId(), currentPage, pageSize);
    }
}
