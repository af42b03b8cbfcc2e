/*
 * Shows a paged list of the user's feedback records, with a reply-state filter, a time-order
 * choice, pull-to-refresh and load-more. onCreateView builds the views, then initData starts the
 * first fetch. loadData is the single fetch path: it reuses one loader and merges each result into
 * the records list that RecordAdapter reads. Filter changes and pull-down both go through the
 * private onRefresh, which puts the refresh layout in state 2 and resets paging, so the callback
 * clears old rows before appending. Pull-up fetches only while hasMore is true.
 */
package com.norlatro.layout.servicecenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.bean.PullBoxInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.servicecenter.FeedbackRecordBean;
import com.norlatro.layout.bean.servicecenter.FeedbackRecordInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.fragment2.WebViewFragment;
import com.norlatro.layout.request.servicecenter.FeedbackRecordLoader;
import com.norlatro.layout.util.DensityUtils;
import com.norlatro.layout.widget.PullBoxLayout;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈记录的 Fragment
 */
public class FeedbackRecordFragment extends BaseFragment2 implements OnRefreshListener {

	private LinearLayout stateLayout;
	private LinearLayout timeLayout;

	private TextView stateText;
	private TextView timeText;

	/**
	 * Popups created on the first tap of their header and null until then, so every isShow check
	 * guards for null first.
	 */
	private PullBoxLayout stateBox;
	private PullBoxLayout timeBox;

	private PullableRelativeLayout pullableLayout;
	private PullToRefreshLayout refreshLayout;
	private PullableListView listView;

	private View footerView;

	/**
	 * Created lazily by loadData and reused for every page; onDestroy cancels it and sets it back
	 * to null.
	 */
	private FeedbackRecordLoader loader;

	/**
	 * The same list object is handed to RecordAdapter, so clearing or appending here changes what
	 * the list shows once notifyDataSetChanged runs.
	 */
	private List<FeedbackRecordInfo> records;
	private RecordAdapter adapter;

	/**
	 * Next page to request, starting at 1. It advances only on a successful response, so a failed
	 * load-more asks for the same page again.
	 */
	private int currentPage = 1;
	/**
	 * Index into buildStateItems(), passed to the loader as the state filter; 0 is the entry
	 * marked selected at start.
	 */
	private int stateSelected = 0;
	/**
	 * Index into buildTimeItems(): 0 is the entry that starts out selected. It is sent to the loader
	 * as time_desc (1 = newest first).
	 */
	private int timeSelected = 0;

	/**
	 * Cleared once the rows held reach the server's total; onLoadMore then sends no request until
	 * onRefresh sets it back.
	 */
	private boolean hasMore = true;

	/**
		* 构造反馈状态列表
		* @return 反馈状态列表
	*/
	private List<PullBoxInfo> buildStateItems() {
		List<PullBoxInfo> items = new ArrayList<>();
		// Marked selected so the popup's initial checked entry matches stateSelected = 0.
		items.add(new PullBoxInfo("全部", true));
		items.add(new PullBoxInfo("已回复", false));
		items.add(new PullBoxInfo("未回复", false));
		return items;
	}

	/**
		* 构造时间列表
		* @return 时间列表
	*/
	private List<PullBoxInfo> buildTimeItems() {
		List<PullBoxInfo> items = new ArrayList<>();
		items.add(new PullBoxInfo("时间升序", true));
		items.add(new PullBoxInfo("时间降序", false));
		return items;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Both orientation layouts must define every widget name that initView and the popups look
		// up.
		if(ServerConfig.screenOrientation == ScreenType.SCREEN_LAND){
			mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_feedback_record_land");
		}else {
			mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_feedback_record");
		}
		// Order matters: initData needs listView found by initView, and initListener attaches to
		// widgets found there.
		initBaseView();
		initView();
		initData();
		initListener();
		return mContentView;
	}

	private void initView() {
		this.stateLayout = (LinearLayout) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_recoil_state_layout");
		this.timeLayout = (LinearLayout) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_feedback_time_layout");

		this.stateText = (TextView) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_recoil_state_text");
		this.timeText = (TextView) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_feedback_time_text");

		pullableLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_rlay_list_body");
		listView = (PullableListView) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_problem_list");
		// Enabled at start; the fetch callback turns it off once the total is reached, and
		// onRefresh turns it back on.
		listView.setCanLoadMore(true);
		refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");

		pullableLayout.setNoDataViewData("mixsdk_ic_empty_feedback_record", "当前没有反馈记录哦");
		pullableLayout.setErrorViewData("mixsdk_ic_empty_feedback_record", "获取反馈记录失败！");

		// Inflated once and reused as the end-of-list footer; it is added when the last page
		// arrives and removed when a refresh clears the rows.
		footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
	}

	private void initData() {
		currentPage = 1;
		hasMore = true;
		this.setTitleText("反馈记录");
		records = new ArrayList<>();
		adapter = new RecordAdapter(records);
		listView.setVerticalScrollBarEnabled(false);
		listView.setAdapter(adapter);
		showLoading();
		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.loader != null) {
			this.loader.cancel();
			this.loader = null;
		}
	}

	private void loadData() {
		// Keeps one request in flight: if a loader exists, its pending request is cancelled before
		// the new one is sent, so a filter change replaces an older page load.
		if (this.loader != null) {
			this.loader.cancel();
		} else {
			this.loader = new FeedbackRecordLoader(getContext());
		}
		// Asks for 20 rows of the current page and filters. resultCode 1 means success with a
		// FeedbackRecordBean in datas; otherwise datas is cast to a String message.
		this.loader.requestFeedbackRecords(currentPage, 20, stateSelected, timeSelected, new ActionCallBack() {
			@Override
			public void onActionResult(int resultCode, Object datas) {
				hideEmptyLayout();
				//清空数据 (状态 2 表示正在刷新)
				if(refreshLayout.getState() == 2){
					// A refresh drops the old rows and the footer before the new first page is
					// merged, so stale rows never mix with new ones.
					records.clear();
					adapter.notifyDataSetChanged();
					listView.removeFooterView(footerView);
				}
				if(resultCode == 1){
					currentPage++;
					FeedbackRecordBean bean = (FeedbackRecordBean) datas;
					List<FeedbackRecordInfo> recordList = bean.getFeedbackRecordInfoList();
					//取出数据成功,并且当前有数据
					if(recordList!=null&&recordList.size()>0){
						//检查是否是否还有下一页数据
						if(records.size()+recordList.size()>=bean.getTotal()){
							hasMore = false;
							listView.setCanLoadMore(false);
							listView.addFooterView(footerView);
						}
						records.addAll(recordList);
						adapter.notifyDataSetChanged();
					}else{
						// An empty page ends paging only if the rows already held reach the total.
						// The footer is added only when the total is at least 1, so an empty
						// result shows just the no-data view.
						if(records.size()>=bean.getTotal()){
							hasMore = false;
							listView.setCanLoadMore(false);
							if(bean.getTotal()>=1)
								listView.addFooterView(footerView);
						}
					}
					// Finishes whichever gesture started the fetch: state 2 means a refresh,
					// anything else is treated as load-more.
					if(refreshLayout.getState() == 2){
						refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}else {
						refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
					//判断是否有数据
					if(records.size() == 0){
						pullableLayout.showNoDataView(true);
					}else{
						pullableLayout.showDataView();
					}
				}else{
					// On refresh failure the message is passed to the refresh layout and the error
					// view replaces the list. On load-more failure the rows already shown stay.
					if(refreshLayout.getState() == 2){
						refreshLayout.refreshFinish(PullToRefreshLayout.FAIL,(String)datas);
						pullableLayout.showErrDataView(true);
					}else {
						refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
				}
			}
		});
	}

	private void initListener() {
		// Casts the host to Float$TransPluginActivity, so this fragment must be hosted there.
		setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
			}
		});

		setRightTextAndListener("在线客服", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WebViewFragment webFragment = new WebViewFragment();
				Bundle bundle = new Bundle();
				bundle.putString("title", "在线客服");
				bundle.putString("url", ServerConfig.channelId);
				bundle.putBoolean("is_show_close_btn",true);
				webFragment.setArguments(bundle);
				((Float$TransPluginActivity) getActivity()).goChildFragmentForword(webFragment);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Positions at or past records.size() belong to the no-more footer, which is not a
				// record.
				if(i>=records.size())
					return;
				FeedbackDetailsFragment detailsFragment = new FeedbackDetailsFragment();
				Bundle bundle = new Bundle();
				// The details fragment receives only the record's id under FEEDBACK_ID.
				bundle.putInt("FEEDBACK_ID", records.get(i).getFeedbackId());
				detailsFragment.setArguments(bundle);
				((Float$TransPluginActivity) getActivity()).goChildFragmentForword(detailsFragment);
			}
		});

		refreshLayout.setOnRefreshListener(this);

		setupStateFilter();
		setupTimeFilter();
	}

	private void setupStateFilter() {
		final List<PullBoxInfo> stateItems = buildStateItems();
		stateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (stateBox == null) {
					stateBox = new PullBoxLayout(getContext(), false);
					stateBox.setOnItemClickListener(new PullBoxLayout.OnItemClickListener() {

						@Override
						public void callback(PullBoxInfo item, int position) {
							stateText.setText(item.getMessage());
							// Keeps a single selection: every item is cleared and then only the
							// picked one is marked, so the popup shows one checked entry next
							// time.
							for (int i = 0; i < stateItems.size(); i++){
								stateItems.get(i).setSelect(false);
							}
							stateItems.get(position).setSelect(true);
							// Picking the entry that is already active sends no request.
							if(position!= stateSelected){
								stateSelected = position;
								showLoading();
								onRefresh();
							}
						}
					});
				}

				// A header tap toggles its popup, and opening one popup first closes the other, so
				// at most one is shown.
				if (stateBox.isShow) {
					stateBox.dismiss();
				} else {
					if ((timeBox != null) && timeBox.isShow) {
						timeBox.dismiss();
					}
					// The popup matches the header's width, with rows 40dp tall in landscape or
					// 35dp in portrait, converted to pixels.
					stateBox.setListData(stateItems,stateLayout.getWidth(),
							DensityUtils.dip2px(getContext(),(ServerConfig.screenOrientation == ScreenType.SCREEN_LAND?40.0F:35.0F)));
					stateBox.show(stateLayout);
				}
			}
		});
	}

	/**
	 * Same flow as setupStateFilter, but it drives timeSelected and timeBox.
	 */
	private void setupTimeFilter() {
		final List<PullBoxInfo> timeItems = buildTimeItems();
		timeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (timeBox == null) {
					timeBox = new PullBoxLayout(getContext(), false);
					timeBox.setOnItemClickListener(new PullBoxLayout.OnItemClickListener() {

						@Override
						public void callback(PullBoxInfo item, int position) {
							timeText.setText(item.getMessage());
							for (int i = 0; i < timeItems.size(); i++){
								timeItems.get(i).setSelect(false);
							}
							timeItems.get(position).setSelect(true);
							if(position!= timeSelected){
								timeSelected = position;
								showLoading();
								onRefresh();
							}
						}
					});
				}

				if (timeBox.isShow) {
					timeBox.dismiss();
				} else {
					if ((stateBox != null) && stateBox.isShow) {
						stateBox.dismiss();
					}
					timeBox.setListData(timeItems,timeLayout.getWidth(),
							DensityUtils.dip2px(getContext(),(ServerConfig.screenOrientation == ScreenType.SCREEN_LAND?40.0F:35.0F)));
					timeBox.show(timeLayout);
				}
			}
		});
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-down shares the same reset path as filter changes.
		onRefresh();
	}

	/**
	 * 加载数据
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if(hasMore){
			loadData();
		}
	}

	/**
		* 刷新时筛选项改变后,重设数据
	*/
	private void onRefresh() {
		// State 2 tells the fetch callback to clear rows and finish as a refresh rather than a
		// load-more.
		refreshLayout.setState(2);
		currentPage = 1;
		hasMore = true;
		// Turns load-more back on, since the previous filter may have reached its end and disabled
		// it.
		listView.setCanLoadMore(true);
		//显示数据布局
		pullableLayout.showDataView();
		loadData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Closes any open filter popup when the fragment becomes hidden, so it does not linger
		// over another page.
		if (!isVisibleToUser) {
			if ((stateBox != null) && stateBox.isShow) {
				stateBox.dismiss();
			}
			if ((timeBox != null) && timeBox.isShow) {
				timeBox.dismiss();
			}
		}
	}

	private class RecordAdapter extends BaseAdapter {

		private final List<FeedbackRecordInfo> records;

		RecordAdapter(List<FeedbackRecordInfo> records) {
			this.records = records;
		}

		@Override
		public int getCount() {
			return (this.records == null) ? 0 : this.records.size();
		}

		@Override
		public Object getItem(int i) {
			return getRecord(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			RecordViewHolder holder;
			// Recycles row views: a new view gets a holder stored in its tag, and a reused view
			// reads the holder back.
			if (view == null) {
				if(ServerConfig.screenOrientation == ScreenType.SCREEN_LAND){
					view = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_feedback_record_land");
				}else {
					view = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_feedback_record");
				}
				holder = new RecordViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (RecordViewHolder) view.getTag();
			}
			FeedbackRecordInfo info = getRecord(position);
			holder.typeView.setText(info.getProblemType());
			holder.contentView.setText(info.getProblemContent());
			// The reply flag sets both the label and its colour, so the two always agree.
			holder.stateView.setText(info.isRevert() ? "已回复" : "未回复");
			holder.stateView.setTextColor(ReflectResource.getInstance(getContext())
					.getColor(info.isRevert() ? "mixsdk_color_yellow_ffac60": "mixsdk_color_green_8dcc42"));
			holder.timeView.setText(info.getFeedbackTime());
			// The bottom spacer is shown only under the last row, e.g. position 4 when there are 5
			// records.
			holder.divider.setVisibility((position == getCount() - 1) ? View.VISIBLE : View.GONE);
			return view;
		}

		public FeedbackRecordInfo getRecord(int index) {
			return this.records.get(index);
		}

		class RecordViewHolder {

			TextView stateView;
			TextView timeView;
			TextView typeView;
			TextView contentView;
			Space divider;

			RecordViewHolder(View view) {
				stateView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_state");
				timeView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_feedback_time");
				typeView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_problem_title");
				contentView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_problem_content");
				divider = (Space) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_space");
			}
		}
	}
}
