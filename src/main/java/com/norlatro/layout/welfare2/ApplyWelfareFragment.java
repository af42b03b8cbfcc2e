/*
 * Shows the welfare items available to one game role, lets the user pick quantities and submits
 * the picks as a single apply request. The view is built in onCreateView, then onActivityCreated
 * loads the arguments, wires the list callback and starts a refresh, which reaches the list
 * request through onRefresh or onLoadMore. A successful load flattens the day groups into the
 * shared items list and stores the maximum allowed total. While the fragment is resumed, a
 * broadcast receiver reports the selected total and enables the submit button only inside that
 * maximum. Submitting posts the selected items and, on success or on failure codes "1" and "2",
 * broadcasts to the detail page and returns to the previous screen.
 */
package com.norlatro.layout.welfare2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.ApplyWelfareAdapter;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.welfare.ApplyWelfareDayNumInfo;
import com.norlatro.layout.bean.welfare.ApplyWelfareItemInfo;
import com.norlatro.layout.bean.welfare.ApplyWelfareMaxValueInfo;
import com.norlatro.layout.bean.welfare.FailPublicBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.welfare.ItemSelectRequest;
import com.norlatro.layout.welfare.WelfareListLoader;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own item click, submit click and pull-to-refresh listener, so the listeners are set
 * by passing this.
 */
public class ApplyWelfareFragment extends BaseFragment2 implements AdapterView.OnItemClickListener,View.OnClickListener,OnRefreshListener{

    private int currentPage = 1;
    private int pageSize;
    private int dangWeiId;
    private String jueSeId;
    /**
     * Flattened rows shown by the adapter: real items, plus header rows that carry only a day
     * string when there are several day groups.
     */
    private ArrayList<ApplyWelfareItemInfo> items;
    private ApplyWelfareAdapter adapter;
    private ActionCallBack listCallback;

    private PullToRefreshLayout refreshLayout;
    private PullableRelativeLayout bodyLayout;
    private PullableListView listView;
    private View noMoreFooter;
    private TextView hintView;//提交内容时:提示最多可提交多少钱
    private TextView sumMoneyView;//总共计:
    private TextView submitButton;//提交按钮

    /**
     * Cleared after the first non-empty successful load, which makes onLoadMore skip further
     * requests until the next refresh.
     */
    private boolean hasMore = true;

    /**
     * Taken from every successful list load and compared against the selected total in
     * WelfareUpdateReceiver; it stays 0 until the first load succeeds, so any positive total
     * counts as over the limit before then.
     */
    private double maxValue;//最大值

    WelfareListLoader listLoader;
    private ItemSelectRequest applyLoader;//申请福利
    private WelfareUpdateReceiver receiver;//更新选中的合计金额

    /**
     * Stores the two values under the keys that initData reads back, then pushes the fragment as a
     * child screen of the plugin activity.
     */
    public static void open(Float$TransPluginActivity activity, final int id, final String jueSeId) {
        ApplyWelfareFragment fragment = new ApplyWelfareFragment();
        Bundle b = new Bundle();
        b.putInt("KEY_DangWeiID", id);
        b.putString("KEY_JueSeID", jueSeId);
        fragment.setArguments(b);
        activity.goChildFragmentForword(fragment);
    }

    /**
     * Cancels any list request still in flight before starting a new one, so an older response
     * cannot deliver rows into a list that has just been cleared. The result arrives in
     * listCallback, which therefore must exist before the first call.
     */
    private void requestList() {
        if (listLoader != null) {
            listLoader.cancelRequest();
        }
        listLoader = new WelfareListLoader(getContext());
        listLoader.requestWelfareList(listCallback, dangWeiId);
    }



    /**
     * Needs listView, so it must run after initView. It replaces the adapter built in onCreateView
     * with one backed by the items list, creating that list only if it does not exist yet.
     */
    private void initData() {
        currentPage = 1;
        pageSize = 20;
        hasMore = true;

        Bundle bundle = getArguments();
        dangWeiId = bundle.getInt("KEY_DangWeiID");
        jueSeId = bundle.getString("KEY_JueSeID");
        if (items == null){
            items = new ArrayList<ApplyWelfareItemInfo>();
        }
        adapter = new ApplyWelfareAdapter(getContext(), items);
        listView.setAdapter(adapter);
    }

    /**
     * Must run before any refresh is started, because requestList passes listCallback to the
     * loader.
     */
    private void initListener() {
        refreshLayout.setOnRefreshListener(this);
        submitButton.setOnClickListener(this);
        listCallback = new ActionCallBack() {

            @Override
            public void onActionResult(int tag, Object data) {
                // A refresh replaces the whole list: rows are cleared and the "no more" footer is
                // removed so it is not added twice when the new rows arrive.
                if (refreshLayout.getState() == 2) {//正在刷新
                    items.clear();
                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(noMoreFooter);
                }
                if (tag == 1 ) {//获取福利成功
                    currentPage++;

                    ApplyWelfareMaxValueInfo resultInfo = (ApplyWelfareMaxValueInfo) data;
                    maxValue = resultInfo.getMaxValue();
                    // The limit is shown with two decimals, e.g. 100 becomes "100.00".
                    hintView.setText("注:总金额不可超过"+String.format("%.2f", maxValue));

                    ArrayList<ApplyWelfareDayNumInfo> dayNumInfos = resultInfo.getList();
                    // Example: a 3-day group with two items and a 7-day group with one item become
                    // five rows: header "3", two items, header "7", one item.
                    if (dayNumInfos != null && dayNumInfos.size() > 1){//按天数分组,每组前加一条天数标题
                        for (int i = 0; dayNumInfos != null && i < dayNumInfos.size();i++) {
                            ApplyWelfareDayNumInfo dayNumInfo = dayNumInfos.get(i);
                            ArrayList<ApplyWelfareItemInfo> info = dayNumInfo.getPropList();
                            ApplyWelfareItemInfo temp2Info = new ApplyWelfareItemInfo();
                            temp2Info.setDayNumStr(dayNumInfo.getDayNum()+"");
                            items.add(temp2Info);

                            for (ApplyWelfareItemInfo itemInfo : info) {
                                // Day strings on real items are cleared, so only the inserted
                                // header rows carry one.
                                itemInfo.setDayNumStr(null);
                                items.add(itemInfo);
                            }
                        }
                    }else if (dayNumInfos != null && dayNumInfos.size() == 1 ){//只有一组时不加天数标题
                        ApplyWelfareDayNumInfo dayNumInfo = dayNumInfos.get(0);
                        ArrayList<ApplyWelfareItemInfo> info = dayNumInfo.getPropList();
                        for (ApplyWelfareItemInfo itemInfo : info) {
                            itemInfo.setDayNumStr(null);
                            items.add(itemInfo);
                        }
                    }

                    // One successful non-empty load is treated as the complete list: loading more
                    // is switched off and the "no more" footer is shown.
                    if (items != null && items.size() > 0) {
                        hasMore = false;
                        listView.setCanLoadMore(false);
                        listView.addFooterView(noMoreFooter);
                        adapter.setItems(items);
                    }

                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }

                    // A null or empty day list adds no rows, so this shows the no-data view
                    // instead of the list.
                    if (items == null || items.size() == 0) {
                        bodyLayout.showNoDataView(false);
                    } else {
                        bodyLayout.showDataView();
                    }
                } else {//失败

                    // Only a failed refresh casts data to a message string and shows the error
                    // view; a failed load-more just ends the load-more state and keeps the rows
                    // already shown.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL,(String)data);
                        bodyLayout.showErrDataView(true);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        };
    }

    private void initView(){
        // Views are looked up by resource name through ReflectResource rather than by generated
        // ids, so these names must match the inflated layout.
        bodyLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_rlay_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_lv_listview");
        listView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");
        listView.setOnItemClickListener(this);

        bodyLayout.setNoDataViewData("mixsdk_bg_welfare_center_nodata", "当前游戏没有福利哦");
        bodyLayout.setErrorViewData("mixsdk_bg_welfare_center_nodata", "获取福利失败");

        hintView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_tv_apply_hint");
        sumMoneyView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_tv_sum_money");
        submitButton = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_tv_apply_submit");

        noMoreFooter = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        setBackOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
	            ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
            }
        });
       setTitleText("申请福利");

        // The submit button starts grey and disabled until WelfareUpdateReceiver reports a total
        // within the limit.
        sumMoneyView.setText("合计:0.0");//默认为0
        submitButton.setEnabled(false);
        submitButton.setTextColor(0xFF999999);
        submitButton.setBackground(ReflectResource.getInstance(getContext()).
                getDrawable("mixsdk_bg_color_eeeeee_radius_18dp"));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initListener();
        // Only the first time this instance reaches this point is a refresh started; a fragment
        // that already has a loader keeps its rows without reloading.
        if (listLoader == null && refreshLayout != null){
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == submitButton.getId()){
            JSONArray jsonArray = new JSONArray();
            try {
                // Only items with a positive chosen quantity are sent, each as an object with
                // propNum and rebateGearPropId; e.g. items chosen 2 and 0 give one entry.
                for (ApplyWelfareItemInfo itemInfo : adapter.getItems() ) {
                    if (itemInfo.getSelectNum() > 0){
                        JSONObject object = new JSONObject();
                        object.put("propNum",itemInfo.getSelectNum());
                        object.put("rebateGearPropId",itemInfo.getRebateGearPropId());
                        jsonArray.put(object);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An existing loader is reused after its pending request is cancelled, so at most one
            // apply request is active.
            if (applyLoader != null){
                applyLoader.cancelRequest();
            }else {
                applyLoader = new ItemSelectRequest(getContext());
            }

            //禁用按钮,防止重复提交
            submitButton.setEnabled(false);
            //显示加载动画
            showLoading();
            // Every outcome ends in this callback, which calls hideEmptyLayout and re-enables the
            // button, so the user can submit again after a failure that stays on this screen.
            applyLoader.requestItemSelect(dangWeiId, jsonArray, SessionHolder.getUserInfo().getUserName(), jueSeId,new ActionCallBack() {
                @Override
                public void onActionResult(int tag, Object data) {
                    if (tag == 1) {//福利提交成功
                        ToastUtils.show("(MixSDK)提交成功");
                        Intent intent = new Intent();
                        // The welfare detail page listens for this action. Success, code "1" and code
                        // "2" all send it and return to the previous screen.
                        intent.setAction(RebateDetailFragment.ContinueReturnReceiver.class.getName());
                        getContext().getApplicationContext().sendBroadcast(intent);
                        ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
                    }else if (tag == 2){//福利提交失败
                        //提示信息
                        FailPublicBean failInfo = (FailPublicBean) data;
                        if (failInfo != null && "1".equals(failInfo.getCode())){
                            ToastUtils.show(failInfo.getMsg());
                            Intent intent = new Intent();
                            // The code "1" broadcast differs from the others only by this extra,
                            // which the receiving page can check.
                            intent.putExtra("continue_return","100");
                            intent.setAction(RebateDetailFragment.ContinueReturnReceiver.class.getName());
                            getContext().getApplicationContext().sendBroadcast(intent);
                            ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
                        }else if (failInfo != null && "2".equals(failInfo.getCode())){
                            ToastUtils.show(failInfo.getMsg());
                            Intent intent = new Intent();
                            intent.setAction(RebateDetailFragment.ContinueReturnReceiver.class.getName());
                            getContext().getApplicationContext().sendBroadcast(intent);
                            ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
                        }else if (failInfo != null) {
                            ToastUtils.show(failInfo.getMsg());
                        }
                    }
                    hideEmptyLayout();
                    submitButton.setEnabled(true);
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The landscape or portrait layout is chosen from the global orientation setting, so both
        // layouts need the same widget names.
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND){
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_apply_welfare_land");
        }else{
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_apply_welfare");
        }
        // The adapter is created before initView; initData later replaces it with one bound to the
        // items list.
        adapter = new ApplyWelfareAdapter(getContext(), items);
        initBaseView();
        initView();
        return mContentView;
    }

    @Override
    public void onDestroy() {
        // Cancelling both loaders keeps late responses from updating views of a destroyed
        // fragment.
        super.onDestroy();
        if (listLoader != null) {
            listLoader.cancelRequest();
        }
        if (applyLoader != null) {
            applyLoader.cancelRequest();
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // After a successful non-empty load hasMore is false, so a load-more gesture sends no
        // request.
        if (hasMore) {
            requestList();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh resets the paging state so onLoadMore may request again, then reloads the
        // whole list.
        currentPage = 1;
        hasMore = true;
        requestList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same receiver instance is kept across resumes and registered again each time, for
        // the action named after its class.
        if (receiver == null){
            receiver = new WelfareUpdateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(WelfareUpdateReceiver.class.getName());
        getContext().registerReceiver(receiver,filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop pairs with the registration in onResume, so total updates are
        // only received while the screen is visible.
        if (receiver != null){
            getContext().unregisterReceiver(receiver);
        }
    }

    /**
     * Inner class so it can update this fragment's total and submit button directly.
     */
    public class WelfareUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (WelfareUpdateReceiver.class.getName().equals(action)) {//选中的合计金额有变化
                // The total arrives as a string and is shown unchanged, while its parsed value
                // decides the button state.
                String bonuseValueStr = intent.getStringExtra("select_money_for_all_num");
                double bonuseValue = Double.parseDouble(bonuseValueStr);
                sumMoneyView.setText("合计:" + bonuseValueStr);
                // Example with a limit of 100: "50" enables a blue submit button, "0" shows "提交"
                // but stays disabled, and "120.5" shows "超出额度" and stays disabled.
                if (bonuseValue > 0 && bonuseValue <= maxValue) {
                    submitButton.setText("提交");
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(0xFFFFFFFF);
                    submitButton.setBackground(ReflectResource.getInstance(getContext()).
                            getDrawable("mixsdk_background_blue_radius_50dp"));
                } else {
                    // Totals of zero or below keep the ordinary label; only totals above the limit
                    // switch to the over-limit text.
                    if (bonuseValue > maxValue) {
                        submitButton.setText("超出额度");
                    }else {
                        submitButton.setText("提交");
                    }
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(0xFF999999);
                    submitButton.setBackground(ReflectResource.getInstance(getContext()).
                            getDrawable("mixsdk_bg_color_eeeeee_radius_18dp"));
                }

            }
        }
    }

}
