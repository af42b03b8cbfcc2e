/*
 * Shows a paged list of message records fetched by MessageListTask, twenty per request, inside a
 * pull-to-refresh layout. onCreateView inflates a layout for the current orientation, then sets up
 * views, listeners and data in that order. initData asks the refresh layout to auto-refresh, and
 * onRefresh resets paging and calls loadMessages; pulling up calls onLoadMore instead. The fields
 * currentPage, hasMore and messageList carry paging state between requests. The callback in
 * loadMessages appends results, decides when the end is reached and finishes the refresh or
 * load-more gesture, while MessageAdapter renders messageList and picks which rows to show from
 * each record's status string.
 */
package com.norlatro.layout.fragment2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Space;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.BannedMessageBean;
import com.norlatro.layout.bean.BannedMessageBean.BannedMessageInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.request.MessageListTask;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterFragment extends BaseFragment2 implements OnRefreshListener {
    private PullableListView listView;
    /**
     * Turns false once the loaded count reaches the server's total; onLoadMore then ignores
     * pull-ups until onRefresh sets it true again.
     */
    private boolean hasMore;
    /**
     * Page number for the next request, starting at 1; it is incremented only after a successful
     * response, so a failed page is requested again on the next try.
     */
    private int currentPage;
    private PullToRefreshLayout refreshLayout;
    /**
     * Same list instance the adapter holds, so it is cleared and appended in place; initData
     * replaces it only together with a new adapter.
     */
    private List<BannedMessageBean.BannedMessageInfo> messageList;
    private MessageAdapter adapter;
    private PullableRelativeLayout dataLayout;
    /**
     * Added to the list once no more pages exist, and removed again when a refresh response
     * rebuilds the list.
     */
    private View footerView;
    /**
     * Latest request only; it is cancelled before a new request replaces it and again in
     * onDestroy.
     */
    private MessageListTask messageTask;

    public MessageCenterFragment() {
        hasMore = true;
        currentPage = 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Landscape and portrait use different layout resources, looked up by name through
        // ReflectResource.
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_message_center_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_message_center");
        }
        // Order matters: initView fills listView, refreshLayout and dataLayout, which initListener
        // and initData dereference.
        initBaseView();
        initView();
        initListener();
        initData();
        return mContentView;
    }

    /**
     * Resets paging and binds a fresh empty list to a new adapter before the first load starts.
     */
    private void initData() {
        currentPage = 1;
        hasMore = true;
        messageList = new ArrayList<>();
        adapter = new MessageAdapter(messageList);
        listView.setAdapter(adapter);

        // autoRefresh leads to onRefresh, which performs the first load and cancels any earlier
        // request.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void initView() {
        // Widgets are found by resource name rather than generated ids; each cast assumes the name
        // maps to that widget type.
        dataLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_message_center_list");
        listView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");

        // The empty and error placeholders share one image and differ only in text; loadMessages
        // chooses which one dataLayout shows.
        dataLayout.setNoDataViewData("mixsdk_ic_message_nodata", "当前没有消息哦");
        dataLayout.setErrorViewData("mixsdk_ic_message_nodata", "获取消息失败！");

        // Inflated once and reused each time the end of data is reached.
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");

        // Back returns to the previous child fragment through the hosting activity, which must be
        // a Float$TransPluginActivity or the cast fails.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        setTitleText("消息中心");
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageTask != null) {
            messageTask.cancel();
        }
    }

    /**
     * Pull-up load; once the last page is known it does nothing and currentPage stays unchanged.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (hasMore) {
            loadMessages();
        }
    }

    /**
     * Resets to page 1 and re-enables load-more before requesting; the old items stay on screen
     * until the response arrives, when the refresh state causes them to be cleared.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        dataLayout.showDataView();
        loadMessages();
    }

    /**
     * Requests page currentPage with size 20; one callback serves both refresh and load-more and
     * tells them apart by refreshLayout.getState() at the time the response arrives.
     */
    private void loadMessages() {
        if (messageTask != null) {
            messageTask.cancel();
        }

        messageTask = new MessageListTask(getContext());
        messageTask.request(currentPage, 20, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object obj) {
                // state 2: pulled-down refresh in progress
                if (refreshLayout.getState() == 2) {
                    // Clearing happens before resultCode is checked, so a failed refresh also
                    // empties the list before the error view is shown.
                    messageList.clear();
                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(footerView);
                }
                // Only resultCode 1 is treated as success; any other value takes the failure
                // branch, where obj is cast to a String for the refresh message.
                if (resultCode == 1) {
                    currentPage++;
                    BannedMessageBean bannedMessageBean = (BannedMessageBean) obj;
                    final BannedMessageBean.CustomerService customerService = bannedMessageBean.getCustomerService();
                    List<BannedMessageBean.BannedMessageInfo> bannedMessageInfoList = bannedMessageBean.getBannedMessageInfoList();
                    if (bannedMessageInfoList != null && bannedMessageInfoList.size() > 0) {
                        // End-of-data test before appending: with 20 items held, 20 new items and
                        // a total of 35, 40 >= 35, so load-more is disabled and the footer is
                        // added.
                        if (messageList.size() + bannedMessageInfoList.size() >= bannedMessageBean.getTotal()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(footerView);
                        }
                        messageList.addAll(bannedMessageInfoList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // For an empty page, the end is reached only when the items already held
                        // cover the total; the footer is added only when the total is at least 1,
                        // so a total of 0 adds no footer and leads to the no-data view below.
                        if (messageList.size() >= bannedMessageBean.getTotal()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            if (bannedMessageBean.getTotal() >= 1) {
                                listView.addFooterView(footerView);
                            }
                        }
                    }
                    // The right-hand title action is set only when the response carries a link
                    // name and the list is not empty; each successful response sets it again.
                    if (customerService != null && !TextUtils.isEmpty(customerService.getLinkName()) && messageList != null && messageList.size() > 0) {
                        setRightTextAndListener(customerService.getLinkName(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the link in a WebViewFragment with the close button
                                // enabled, passing the title, url and flag keys that
                                // WebViewFragment.onCreate reads.
                                WebViewFragment webViewFragment = new WebViewFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("title", customerService.getLinkName());
                                bundle.putString("url", customerService.getUrlLink());
                                bundle.putBoolean("is_show_close_btn", true);
                                webViewFragment.setArguments(bundle);
                                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(webViewFragment);
                            }
                        });
                    }

                    // A refresh state finishes the refresh; any other state is treated as a
                    // load-more.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }

                    // After success the placeholder follows the list contents; for example, a
                    // total of 0 with an empty page leaves the list empty and shows the no-data
                    // view.
                    if (messageList == null || messageList.size() == 0) {
                        dataLayout.showNoDataView();
                    } else {
                        dataLayout.showDataView();
                    }
                } else {
                    // A failed refresh passes the error text to the layout and shows the error
                    // placeholder over the already-cleared list; a failed load-more keeps the
                    // current items.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL, (String) obj);
                        dataLayout.showErrDataView();
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }

    /**
     * Reads the shared messageList directly, so notifyDataSetChanged after in-place changes is
     * enough to update the rows.
     */
    private class MessageAdapter extends BaseAdapter {
        private final List<BannedMessageInfo> messages;

        MessageAdapter(List<BannedMessageInfo> messages) {
            this.messages = messages;
        }

        public BannedMessageInfo getBannedInfo(int position) {
            return messages.get(position);
        }

        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem(int position) {
            return getBannedInfo(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are not used; every row returns 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageViewHolder viewHolder;
            // New rows are inflated for the current orientation and given their rounded background
            // once; recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
                    convertView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_message_center_land");
                } else {
                    convertView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_message_center");
                }
                ReflectResource.getInstance(getContext()).getWidgetView(convertView, "mixsdk_message_center_layout")
                        .setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_white_radius_5"));
                viewHolder = new MessageViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MessageViewHolder) convertView.getTag();
            }

            BannedMessageInfo bannedInfo = getBannedInfo(position);

            viewHolder.bannedTime.setText(bannedInfo.getBannedTime());
            // The spacer shows only under the last row; with 3 items, only position 2 shows it.
            viewHolder.divider.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
            // Statuses 4, 5 and 6 hide the service, role and expiry rows, and only 4 keeps the
            // reason row. Because rows are recycled, every branch sets the visibility of each
            // optional row explicitly.
            if ("4".equals(bannedInfo.getBannedStatus())) {
                viewHolder.serviceNameText.setVisibility(View.GONE);
                viewHolder.serviceNameHint.setVisibility(View.GONE);
                viewHolder.roleNameText.setVisibility(View.GONE);
                viewHolder.roleNameHint.setVisibility(View.GONE);
                viewHolder.expireTimeText.setVisibility(View.GONE);
                viewHolder.expireTimeHint.setVisibility(View.GONE);
                viewHolder.bannedReasonText.setVisibility(View.VISIBLE);
                viewHolder.bannedReasonHint.setVisibility(View.VISIBLE);
                viewHolder.bannedReasonHint.setText("未通过原因：");
                viewHolder.bannedReasonText.setText(bannedInfo.getBannedReason());
                viewHolder.messageTitle.setText("销号申请未通过通知");
                viewHolder.messageContent.setText("你提交的销号审核未通过");
            } else if ("5".equals(bannedInfo.getBannedStatus())) {
                viewHolder.serviceNameText.setVisibility(View.GONE);
                viewHolder.serviceNameHint.setVisibility(View.GONE);
                viewHolder.roleNameText.setVisibility(View.GONE);
                viewHolder.roleNameHint.setVisibility(View.GONE);
                viewHolder.expireTimeText.setVisibility(View.GONE);
                viewHolder.expireTimeHint.setVisibility(View.GONE);
                viewHolder.bannedReasonText.setVisibility(View.GONE);
                viewHolder.bannedReasonHint.setVisibility(View.GONE);
                viewHolder.messageTitle.setText("销号申请通过通知");
                viewHolder.messageContent.setText("你提交的销号审核已通过");
            } else if ("6".equals(bannedInfo.getBannedStatus())) {
                viewHolder.serviceNameText.setVisibility(View.GONE);
                viewHolder.serviceNameHint.setVisibility(View.GONE);
                viewHolder.roleNameText.setVisibility(View.GONE);
                viewHolder.roleNameHint.setVisibility(View.GONE);
                viewHolder.expireTimeText.setVisibility(View.GONE);
                viewHolder.expireTimeHint.setVisibility(View.GONE);
                viewHolder.bannedReasonText.setVisibility(View.GONE);
                viewHolder.bannedReasonHint.setVisibility(View.GONE);
                viewHolder.messageTitle.setText("销号申请撤销通知");
                viewHolder.messageContent.setText("你提交的销号申请已撤销");
            } else {
                //其他种类(角色禁言)
                viewHolder.serviceNameText.setVisibility(View.VISIBLE);
                viewHolder.serviceNameHint.setVisibility(View.VISIBLE);
                viewHolder.roleNameText.setVisibility(View.VISIBLE);
                viewHolder.roleNameHint.setVisibility(View.VISIBLE);
                viewHolder.expireTimeText.setVisibility(View.VISIBLE);
                viewHolder.expireTimeHint.setVisibility(View.VISIBLE);
                viewHolder.bannedReasonText.setVisibility(View.VISIBLE);
                viewHolder.bannedReasonHint.setVisibility(View.VISIBLE);
                viewHolder.serviceNameText.setText(bannedInfo.getServiceName());
                viewHolder.roleNameText.setText(bannedInfo.getRoleName());
                viewHolder.bannedReasonText.setText(bannedInfo.getBannedReason());
                viewHolder.messageTitle.setText("角色禁言通知");
                viewHolder.messageContent.setText("你有一个角色被禁言，请知晓");
                viewHolder.bannedReasonHint.setText("禁言原因：");
                // Status 3 shows a fixed text in place of the expiry time; every other status in
                // this branch shows getExpireTime().
                viewHolder.expireTimeText.setText(bannedInfo.getBannedStatus().equals("3") ? "永久封禁" : bannedInfo.getExpireTime());
            }
            return convertView;
        }

        /**
         * Caches the row's widgets, found by resource name, so a reused row is not searched again
         * in getView.
         */
        class MessageViewHolder {

            TextView messageTitle;
            TextView messageContent;
            TextView bannedTime;
            Space divider;
            TextView serviceNameText;
            TextView serviceNameHint;
            TextView roleNameText;
            TextView roleNameHint;
            TextView bannedReasonText;
            TextView bannedReasonHint;
            TextView expireTimeText;
            TextView expireTimeHint;

            MessageViewHolder(View view) {
                messageTitle = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_message_title");
                messageContent = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_message_content");
                bannedTime = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_banned_time");
                divider = (Space) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_space");
                serviceNameText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_service_name_text");
                serviceNameHint = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_service_name_hint");
                roleNameText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_role_name_text");
                roleNameHint = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_role_name_hint");
                bannedReasonText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_banned_reason_text");
                bannedReasonHint = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_banned_reason_hint");
                expireTimeText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_expire_time_text");
                expireTimeHint = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_expire_time_hint");
            }
        }
    }

}
