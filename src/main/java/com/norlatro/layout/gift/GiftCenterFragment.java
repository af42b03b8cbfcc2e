/*
 * Shows a paged, pull-to-refresh list of gifts the user can claim, and runs the claim flow for
 * each one. Pages of 20 come from GiftListLoader. The same list instance is shared with the
 * adapter, so each page is appended and then announced with notifyDataSetChanged. currentPage and
 * hasMore decide what the next load-more fetches. onSelected, initData and pendingRefresh make
 * sure the first automatic refresh happens only once the views exist and the page is resumed.
 * Claiming checks for a bound phone through UserInfoRequest before GiftReceiveTask runs, and a
 * successful claim triggers a refresh.
 */
package com.norlatro.layout.gift;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.account.BindPhoneFragment;
import com.norlatro.layout.base.BaseFragment;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.giftcenter.GetGiftBean;
import com.norlatro.layout.bean.giftcenter.GiftCenterBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialog.MessageDialog;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.dialogmanager.PhoneDialogManager;
import com.norlatro.layout.request.UserInfoRequest;
import com.norlatro.layout.request.gift.GiftListLoader;
import com.norlatro.layout.request.gift.GiftReceiveTask;
import com.norlatro.layout.storage.ServiceCenterManager;
import com.norlatro.layout.util.event.EventTracker;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GiftCenterFragment extends BaseFragment implements OnRefreshListener {
	private long onLineTimes;
	private PullToRefreshLayout refreshLayout;
	private PullableListView giftListView;
	private PullableRelativeLayout listBodyLayout;
	private GiftListLoader giftListLoader;
	private int currentPage;
	private boolean hasMore;
	private List<GiftCenterBean.GiftInfo> giftList;
	private GiftAdapter giftAdapter;
	private UserInfoRequest bindHelper;
	private GiftReceiveTask receiveLoader;
	private MessageDialog noticeDialog;// 礼包领完提示框
	private View noMoreFooter;
	private boolean pendingRefresh = false;

	/**
	 * Starts at page 1 with more pages assumed, so the first load fetches the first page.
	 */
	public GiftCenterFragment() {
		currentPage = 1;
		hasMore = true;
		onLineTimes = 0;
	}

	/**
	 * Cancels any request still running so that only one page load is in flight at a time.
	 */
	private void loadGifts() {

		if (giftListLoader != null) {
			giftListLoader.cancelTask();
		}

		giftListLoader = new GiftListLoader(getContext());
		giftListLoader.requestGiftList(currentPage, 20, new ActionCallBack() {

			@Override
			public void onActionResult(int result, Object obj) {

				// 如果是从下拉刷新而来，removeView
				if(refreshLayout.getState() == 2){
					// The clear runs before the result is checked, so a refresh that fails also
					// empties the list.
					giftList.clear();
					giftAdapter.notifyDataSetChanged();
					giftListView.removeFooterView(noMoreFooter);
				}
				if (result == 1) {
					// The page number advances only on success, so a failed load-more retries the
					// same page.
					currentPage++;
					GiftCenterBean giftCenterBean = (GiftCenterBean) obj;
					List<GiftCenterBean.GiftInfo> subList = giftCenterBean.getGiftBeanList();
					if (subList != null && subList.size() > 0) {
						// 没有更多了，setCanLoadMore(false)
						if (giftList.size() + subList.size() >= giftCenterBean.getTotal()) {
							hasMore = false;
							giftListView.setCanLoadMore(false);
							giftListView.addFooterView(noMoreFooter);
						}
						giftList.addAll(subList);
						giftAdapter.notifyDataSetChanged();
					} else {
						// An empty page stops paging once the list covers the total. Load-more
						// stays enabled when the total is 0, but hasMore is then false, so
						// onLoadMore finishes at once without a request.
						if (giftList.size() >= giftCenterBean.getTotal()) {
							hasMore = false;
							int total = giftCenterBean.getTotal();
							if (total >= 1) {
								giftListView.setCanLoadMore(false);
							}
						}
					}
					
					if(refreshLayout.getState() == 2){
						refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}else{
						refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
					
					if(giftList == null || giftList.size() == 0){
						listBodyLayout.showNoDataView(true);
					}else{
						listBodyLayout.showDataView();
					}
					
				} else {// 失败
					if(refreshLayout.getState() == 2){
						// On failure obj is cast to String and used as the message. The error view
						// replaces the list only for state 2; a failed load-more keeps the items
						// already shown.
						refreshLayout.refreshFinish(PullToRefreshLayout.FAIL,(String) obj);
						listBodyLayout.showErrDataView(true);
					}else{
						refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
				}
			}
		});
	}

	private void initData() {
		currentPage = 1;
		hasMore = true;
		setTitleText("礼包中心");
		// The adapter holds this same list object, so later clear and addAll calls on giftList
		// change what it shows.
		giftList = new ArrayList<>();
		giftAdapter = new GiftAdapter(giftList);
		giftListView.setAdapter(giftAdapter);
		
		// Runs a refresh that was deferred because onSelected came before the views were ready. A
		// null giftListLoader means nothing has been loaded yet.
		if (giftListLoader == null && refreshLayout != null && pendingRefresh) {
			pendingRefresh = false;
			refreshLayout.autoRefresh();
		}
	}

	private void initListener() {

		// The right-hand title action opens the user's own gift list as a child fragment.
		setRightTextAndListener("我的礼包", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyGiftFragment fragment = new MyGiftFragment();
				((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
			}
		});

		giftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long l) {

				// A result flag of 1 from the detail page refreshes the list, so changes made
				// there show up here.
				ActionCallBack actionCallBack = new ActionCallBack() {

					@Override
					public void onActionResult(int flag, Object obj) {
						
						if (flag == 1){
							refreshLayout.autoRefresh();
						}
					}
				};
				// 忽略列表数据之外的位置（如底部视图）
				if (i >= giftList.size()) {
					return;
				}

				// The detail page gets the gift id and a fromWhere value of 1.
				GiftDetailsFragment fragment = new GiftDetailsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("giftId", giftList.get(i).getGiftId());
				bundle.putInt("fromWhere", 1);
				fragment.setArguments(bundle);
				fragment.setResultCallback(actionCallBack);
				((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
			}
		});

		// The fragment handles both pull-down refresh and load-more through onRefresh and
		// onLoadMore.
		refreshLayout.setOnRefreshListener(this);
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// Widgets are found by resource name through ReflectResource rather than by generated ids.
		listBodyLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_list_body");
		giftListView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_center_list");
		giftListView.setCanLoadMore(true);
		refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");
		listBodyLayout.setNoDataViewData("mixsdk_ic_empty_gift_center", "当前游戏没有礼包哦");
		listBodyLayout.setErrorViewData("mixsdk_ic_empty_gift_center", "获取礼包失败！");
		// The footer view is inflated once and reused. loadGifts adds it when paging ends and
		// removes it on the next refresh.
		noMoreFooter = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
	}

	@Override
	public void onSelected() {
		// Stores the time the page was shown; onUnselected turns this into a duration.
		onLineTimes = System.currentTimeMillis();
		// 尚未加载过数据时，在页面显示时刷新列表
		if (giftListLoader == null && refreshLayout != null && resumed) {
			// The first load happens here only if the layout exists and the fragment is resumed.
			// When data is already loaded and the page is resumed, nothing happens. In every other
			// case the refresh is deferred to initData.
			refreshLayout.autoRefresh();
		} else if (resumed && refreshLayout != null) {
		} else {
			pendingRefresh = true;
		}
	}

	@Override
	public void onUnselected() {
		// Reuses the field to hold the elapsed time in milliseconds.
		onLineTimes = System.currentTimeMillis() - onLineTimes;
		// Reports only durations longer than defaultDelayMillis and shorter than 500,000,000 ms.
		// Example: 90,500 ms is sent with category "3" as "90" seconds, because the division by
		// 1000 truncates.
		if (onLineTimes < 500000000L && onLineTimes > defaultDelayMillis && getContext() != null) {
			PhoneDialogManager.getInstance().uploadOnlineStat(getContext(), "3",
					String.valueOf(onLineTimes / 1000));

		}
	}

	@Override
	public View getContentView() {
		// 分横竖屏
		if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
			return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_gift_center_land");
		} else {
			return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_gift_center");
		}
	}

	@Override
	public void initFragment() {

		// The order matters: initData needs giftListView from initView, and initListener needs
		// refreshLayout.
		initView();
		initData();
		initListener();
	}

	@Override
	public void onDetach() {

		super.onDetach();
		// Cancels every pending request and dialog and clears the references. With giftListLoader
		// null again, onSelected and initData treat the list as never loaded.
		if (giftListLoader != null) {
			giftListLoader.cancelTask();
			giftListLoader = null;
		}
		if (bindHelper != null) {
			bindHelper.cancelTask();
			bindHelper = null;
		}
		if (receiveLoader != null) {
			receiveLoader.cancelTask();
			receiveLoader = null;
		}
		if (noticeDialog != null) {
			noticeDialog.dismiss();
			noticeDialog = null;
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (hasMore) {
			loadGifts();
		} else {
			// Ends the load-more indicator right away when no further page exists.
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Resets paging and re-enables load-more. The old items are removed later, in the
		// loadGifts callback.
		currentPage = 1;
		hasMore = true;
		giftListView.setCanLoadMore(true);
		listBodyLayout.showDataView();
		loadGifts();
	}

	/**
	 * Binds gift rows from the fragment's shared list. It also runs the claim flow, using the
	 * fragment's loaders and dialog fields.
	 */
	private class GiftAdapter extends BaseAdapter {

		private final List<GiftCenterBean.GiftInfo> gifts;

		GiftAdapter(List<GiftCenterBean.GiftInfo> gifts) {
			this.gifts = gifts;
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
			// Every row reports id 0; rows are looked up by position instead.
			return 0;
		}

		public GiftCenterBean.GiftInfo getGift(int position) {
			return gifts.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GiftViewHolder holder;
			// Row views are recycled. A new view is inflated only when none is offered, and its
			// holder is stored in the tag.
			if (convertView == null) {
				// 分横竖屏
				if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
					convertView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_gift_center_land");
				} else {
					convertView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_gift_center");
				}

				convertView.setEnabled(false);
				holder = new GiftViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (GiftViewHolder) convertView.getTag();
			}
			final GiftCenterBean.GiftInfo gift = getGift(position);
			holder.titleView.setText(gift.getGiftName());
			holder.contentView.setText(gift.getGiftContent());
			holder.timeView.setText(String.format("截至：%s", gift.getGiftEndTime()));

			// The button has three states: already claimed, out of stock when giftNumber parses to
			// 0, or claimable.
			if (gift.isReceiveGift()) {
				holder.actionView.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_gray_cccccc_radius_15dp"));
				holder.actionView.setText("已领取");
			} else {
				if (Integer.parseInt(gift.getGiftNumber()) == 0) {
					holder.actionView.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_gray_cccccc_radius_15dp"));
					holder.actionView.setText("补货申请");
				} else {
					holder.actionView
							.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_yellow_ffc160_radius_15dp"));
					holder.actionView.setText("领  取");
				}
			}

			final GiftViewHolder finalHolder = holder;
			holder.actionView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// The click handler checks the label text, not the gift flag, to tell whether
					// the gift was already claimed.
					if (finalHolder.actionView.getText().equals("已领取")) {
						ToastUtils.show("(MixSDK)您已经领取过礼包");
					} else {
						if (Integer.parseInt(gift.getGiftNumber()) == 0) {
							// Offers a contact-support button. It opens the service centre only
							// when selectMainItemPage("6") returns true; both buttons close the
							// dialog.
							noticeDialog = new MessageDialog(getContext(), "温馨提示", "你来迟了，礼包已经领完了\n请联系客服申请补货", "联系客服", "我知道了",
									new View.OnClickListener() {

										@Override
										public void onClick(View view) {
											Float$TransPluginActivity activity = (Float$TransPluginActivity) getActivity();
											if (activity.selectMainItemPage("6")) {
												ServiceCenterManager.getInstance().showServiceCenter(getActivity());
											}
											noticeDialog.dismiss();
										}
									}, new View.OnClickListener() {

										@Override
										public void onClick(View view) {

											noticeDialog.dismiss();
										}
									});

							noticeDialog.setCanceledOnTouchOutside(true);
							noticeDialog.setCancelable(true);
							noticeDialog.show();
						} else {
							verifyAndReceive(gift);
						}
					}
				}
			});

			// Uses integer percentage with truncation, and %% prints a literal percent sign.
			// Example: 37 left of 200 gives 3700/200 = 18, shown as "剩余：18%".
			holder.percentView.setText(String.format(Locale.getDefault(), "剩余：%d%%", 100 * Integer.parseInt(gift.getGiftNumber())
					/ Integer.parseInt(gift.getGiftTotal())));
			return convertView;
		}

		/**
		 * Shows a loading dialog and fetches the user's profile. A claim goes ahead directly only
		 * when a bound phone is present; an empty phone or a failed fetch sends the user to phone
		 * binding first.
		 */
		private void verifyAndReceive(final GiftCenterBean.GiftInfo gift) {

			if (bindHelper != null) {
				bindHelper.cancelTask();
			}

			DialogManager2.getInstance().showMessageDialog(getContext(), "加载中...");
			bindHelper = new UserInfoRequest(mContext);
			bindHelper.fetchUserInfo(null, new ActionCallBack() {

				@Override
				public void onActionResult(int result, Object obj) {

					DialogManager2.getInstance().dismissMessageDialog();
					if (result == 1) {
						if (TextUtils.isEmpty(((UserInfo) obj).getBindingPhone())) {
							promptBindPhone(gift);
						} else {
							receiveGift(gift);
						}
					} else {
						promptBindPhone(gift);
					}
				}
			});
		}

		/**
		 * Opens phone binding. Its callback calls receiveGift whatever result it reports.
		 */
		private void promptBindPhone(final GiftCenterBean.GiftInfo gift) {
			BindPhoneFragment fragment = new BindPhoneFragment();
			fragment.setResultCallback(new ActionCallBack() {

				@Override
				public void onActionResult(int result, Object obj) {
					receiveGift(gift);
				}
			});
			((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
		}

		/**
		 * Cancels any earlier claim and then requests this gift. On success it reports a "success"
		 * event and shows the gift key when one is returned. Closing that key dialog refreshes the
		 * list so the row reads as claimed. On failure only the loading dialog is dismissed.
		 */
		private void receiveGift(final GiftCenterBean.GiftInfo gift) {

			if (receiveLoader != null) {
				receiveLoader.cancelTask();
			}

			receiveLoader = new GiftReceiveTask(getContext());
			DialogManager2.getInstance().showMessageDialog(getContext(), "加载中...");
			receiveLoader.receiveGift(gift.getGiftId(), new ActionCallBack() {

				@Override
				public void onActionResult(int result, Object obj) {

					DialogManager2.getInstance().dismissMessageDialog();
					if (result == 1) {
						GetGiftBean getGiftBean = (GetGiftBean) obj;
						EventTracker.getInstance().reportEvent("success");
						if (!TextUtils.isEmpty(getGiftBean.getGiftKey())) {
							DialogManager2.getInstance().showPasswordDialog(getContext(), getGiftBean.getGiftKey(),
									getGiftBean.getGiftMethod(), new ActionCallBack() {

										@Override
										public void onActionResult(int resultCode, Object resultObj) {
											refreshLayout.autoRefresh();
										}
									});
						}
					}

				}
			});
		}

		/**
		 * Caches the five row widgets so a recycled view needs no new name lookups.
		 */
		class GiftViewHolder {

			TextView titleView;
			TextView contentView;
			TextView timeView;
			TextView actionView;
			TextView percentView;

			GiftViewHolder(View view) {
				titleView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_gift_title");
				contentView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_gift_content");
				timeView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_gift_time");
				actionView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_gift_receive");
				percentView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_gift_percent");
			}
		}
	}
}
