/*
 * Lists the user's claimed gifts page by page, with pull-to-refresh and load-more. onCreateView
 * inflates the layout, looks up the widgets, wires the listeners and triggers an automatic
 * refresh. onRefresh restarts at page 1, and onLoadMore continues while hasMore holds; both call
 * loadGifts, which asks for 20 items of currentPage. Its callback appends to giftList, a list the
 * adapter shares by reference, and decides when paging ends. Tapping a row opens
 * GiftDetailsFragment, whose success callback starts another refresh.
 */
package com.norlatro.layout.gift;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.giftcenter.MyGiftBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.request.gift.GiftListTask;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 我的礼包界面
 */
public class MyGiftFragment extends BaseFragment2 implements OnRefreshListener {
    private GiftListTask giftListTask;
    private PullableRelativeLayout listBodyLayout;
    private PullableListView giftListView;
    private PullToRefreshLayout refreshLayout;
    private GiftAdapter giftAdapter;
    private List<MyGiftBean.GiftInfo> giftList;

    private TextView hintText;
    private View noMoreFooter;

    /**
     * Next page to request, starting at 1; it advances only after a successful response, so a
     * failed load retries the same page.
     */
    private int currentPage = 1;
    /**
     * Cleared once the list holds at least the server's total, which stops onLoadMore; onRefresh
     * sets it again.
     */
    private boolean hasMore = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND)
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_my_gift_land");
        else
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_my_gift");
        initBaseView();
        initView();
        initListener();
        initData();
        return mContentView;
    }

    private void initData() {
        currentPage = 1;
        hasMore = true;
        setTitleText("我的礼包");
        // The adapter keeps this same list instance, so later code changes it in place and calls
        // notifyDataSetChanged rather than replacing it.
        giftList = new ArrayList<>();
        giftAdapter = new GiftAdapter(giftList);
        giftListView.setAdapter(giftAdapter);
        // autoRefresh drives the first load through onRefresh, which cancels any earlier request.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(this);
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        giftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActionCallBack callBack = new ActionCallBack() {
                    @Override
                    public void onActionResult(int resultCode, Object data) {
                        // A claim on the details screen reports code 1, which reloads this list
                        // from page 1 so the claimed gift appears.
                        if (resultCode == 1) {
                            refreshLayout.autoRefresh();
                        }
                    }
                };

                GiftDetailsFragment fragment;
                Bundle bundle;
                // ListView places footers after the data rows, so a tap on the no-more footer has
                // a position equal to the list size and is ignored here.
                if (position >= giftList.size())
                    return;
                fragment = new GiftDetailsFragment();
                bundle = new Bundle();
                bundle.putString("giftId", giftList.get(position).getGiftId());
                // GiftDetailsFragment reads only giftId from these arguments.
                bundle.putInt("fromWhere", 2);
                fragment.setArguments(bundle);
                fragment.setResultCallback(callBack);
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
            }
        });
    }

    private void initView() {
        hintText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_hint");

        listBodyLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_list_body");
        giftListView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_my_gift_list");
        // Load-more starts enabled; loadGifts turns it off when the total is reached, and
        // onRefresh turns it back on.
        giftListView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");
        // The empty and error placeholders share one icon and differ only in their message.
        listBodyLayout.setNoDataViewData("mixsdk_ic_empty_gift_center", "你当前没有礼包哦");
        listBodyLayout.setErrorViewData("mixsdk_ic_empty_gift_center", "获取礼包失败");
        // The footer is inflated once and then added or removed by loadGifts as paging ends or
        // restarts.
        noMoreFooter = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (giftListTask != null) {
            giftListTask.cancelTask();
            giftListTask = null;
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // After the last page has loaded, no request is made.
        if (hasMore) {
            loadGifts();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resets paging and clears any no-data or error placeholder before asking for page 1; the
        // old rows stay until the response arrives, and the callback clears them then.
        currentPage = 1;
        hasMore = true;
        giftListView.setCanLoadMore(true);
        listBodyLayout.showDataView();
        loadGifts();
    }

    private void loadGifts() {
        // Cancels any earlier page request, so only the latest callback changes the list.
        if (giftListTask != null) {
            giftListTask.cancelTask();
        }
        giftListTask = new GiftListTask(getContext());
        giftListTask.loadMyGifts(currentPage, 20, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // state 2: a pull-to-refresh is in progress
                if (refreshLayout.getState() == 2) {
                    // Old rows and the footer are dropped during a refresh before the result is
                    // checked, so a failed refresh leaves an empty list under the error view.
                    giftList.clear();
                    giftAdapter.notifyDataSetChanged();
                    giftListView.removeFooterView(noMoreFooter);
                }
                if (resultCode == 1) {
                    currentPage++;
                    MyGiftBean giftBean = (MyGiftBean) data;
                    List<MyGiftBean.GiftInfo> remoteGiftList = giftBean.getGiftBeanList();
                    if (remoteGiftList != null && remoteGiftList.size() > 0) {
                        // Example with a total of 45: after two pages the list holds 40, page 3
                        // returns 5, and 40 + 5 >= 45 stops paging and adds the footer before the
                        // rows are appended.
                        if (giftList.size() + remoteGiftList.size() >= giftBean.getTotal()) {
                            hasMore = false;
                            giftListView.setCanLoadMore(false);
                            giftListView.addFooterView(noMoreFooter);
                        }
                        giftList.addAll(remoteGiftList);
                        giftAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page ends paging once the list already covers the total; the
                        // footer is added only when the total is at least 1, so with a total of 0
                        // the no-data view shows without a footer.
                        if (giftList.size() >= giftBean.getTotal()) {
                            hasMore = false;
                            giftListView.setCanLoadMore(false);
                            if (giftBean.getTotal() >= 1) {
                                giftListView.addFooterView(noMoreFooter);
                            }
                        }
                    }

                    // Finishes whichever gesture started the load; the state read here is the same
                    // one that decided whether the list was cleared.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    // The hint line shows only while there are rows, and the placeholder switches
                    // between the list and the no-data view.
                    if (giftList == null || giftList.size() == 0) {
                        hintText.setVisibility(View.GONE);
                        listBodyLayout.showNoDataView();
                    } else {
                        hintText.setVisibility(View.VISIBLE);
                        listBodyLayout.showDataView();
                    }
                } else {
                    if (refreshLayout.getState() == 2) {
                        // A failed refresh shows the returned message and the error view; a failed
                        // load-more only finishes with FAIL, keeping the rows and the same page
                        // number.
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL, (String) data);
                        listBodyLayout.showErrDataView();
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }

    private class GiftAdapter extends BaseAdapter {
        /**
         * This is the fragment's own giftList, so the count follows every addition and clear made
         * in loadGifts.
         */
        private final List<MyGiftBean.GiftInfo> gifts;

        GiftAdapter(List<MyGiftBean.GiftInfo> list) {
            this.gifts = list;
        }

        @Override
        public int getCount() {
            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return getGift(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position also serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftViewHolder viewHolder;

            // Rows are inflated by orientation once and then reused through the holder kept in the
            // tag, so widget lookups happen once per inflated row.
            if (convertView == null) {
                if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND)
                    convertView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_my_gift_land");
                else
                    convertView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_my_gift");
                viewHolder = new GiftViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GiftViewHolder) convertView.getTag();
            }

            final MyGiftBean.GiftInfo giftInfo = getGift(position);
            viewHolder.titleText.setText(giftInfo.getGiftName());
            viewHolder.codeText.setText(giftInfo.getGiftCode());
            viewHolder.timeText.setText(String.format(Locale.getDefault(), "截至：%s", giftInfo.getGiftEndTime()));

            // The listener is set again on every bind so that a reused row copies the gift it
            // shows now, not the one it was built for.
            viewHolder.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager2.getInstance().showPasswordDialog(getContext(), giftInfo.getGiftCode(), giftInfo.getGiftMethod(), null);
                }
            });

            return convertView;
        }

        public MyGiftBean.GiftInfo getGift(int position) {
            return gifts.get(position);
        }

        class GiftViewHolder {
            TextView titleText;
            TextView codeText;
            TextView timeText;
            TextView copyButton;

            GiftViewHolder(View view) {
                titleText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_gift_title");
                codeText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_gift_code_text");
                timeText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_gift_time");
                copyButton = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_gift_copy");
            }
        }
    }
}
