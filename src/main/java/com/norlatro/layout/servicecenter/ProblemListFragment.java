/*
 * Lists the questions of one FAQ category taken from a ServiceCenterBean passed in the fragment
 * arguments, and opens the chosen question's URL in a WebViewFragment. onCreate picks the category
 * by "problem_position". onCreateView builds the list with ProblemAdapter and switches between the
 * list and the empty container depending on whether any questions exist.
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
import android.widget.ListView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean.ProblemInfo;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.fragment2.WebViewFragment;

import java.util.List;

/**
 * 显示客服中心常见问题的 Fragment
 */
public class ProblemListFragment extends BaseFragment2 {

	/**
	 * Stays null when no bean was passed; the adapter's count and the empty-state check both treat
	 * null as an empty list.
	 */
	private List<ProblemInfo> problems;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set by the caller; both the "problem_list" and "problem_position" keys
		// are read from them.
		Bundle arguments = getArguments();
		ServiceCenterBean infos = (ServiceCenterBean) arguments.getSerializable("problem_list");
		int position = arguments.getInt("problem_position");
		if (infos != null) {
			// The position picks one category from the FAQ list, e.g. 2 selects the third
			// category's questions.
			problems = infos.getFaqInfoList().get(position).getProblemInfoList();
		}
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		View layoutView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_problem");
		initBaseView();
		setupList(layoutView);
		return layoutView;
	}

	private void setupList(View rootView) {
		ListView listView = (ListView) ReflectResource.getInstance(getContext()).getWidgetView(rootView,"mixsdk_problem_list");
		LinearLayout layout_empty = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(rootView,"mixsdk_rl_empty_container");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WebViewFragment webFragment = new WebViewFragment();
				Bundle bundle = new Bundle();
				bundle.putString("title", "问题详情");
				// The list has no header or footer views, so the click position indexes problems
				// directly.
				bundle.putString("url", problems.get(position).getUrl());
				bundle.putBoolean("is_show_close_btn",true);
				webFragment.setArguments(bundle);
				((Float$TransPluginActivity) getActivity()).goChildFragmentForword(webFragment);
			}
		});
		listView.setAdapter(new ProblemAdapter(problems));
		// The empty container is shown when problems is null or has no entries, and the list is
		// hidden.
		if(problems != null && problems.size() > 0){
			listView.setVisibility(View.VISIBLE);
			layout_empty.setVisibility(View.GONE);
		}else{
			listView.setVisibility(View.GONE);
			layout_empty.setVisibility(View.VISIBLE);
		}
	}

	private class ProblemAdapter extends BaseAdapter {

		private final List<ProblemInfo> problems;

		ProblemAdapter(List<ProblemInfo> problems) {
			this.problems = problems;
		}

		@Override
		public int getCount() {
			return (problems == null) ? 0 : problems.size();
		}

		@Override
		public Object getItem(int i) {
			return getProblem(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			ProblemViewHolder holder;
			if (view == null) {
				// Landscape and portrait rows use different layouts; both must contain the two
				// widget names ProblemViewHolder looks up.
				if(ServerConfig.screenOrientation == ScreenType.SCREEN_LAND){
					view = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_problem_land");
				}else {
					view = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_problem");
				}
				// Set once when a row is first inflated; recycled views keep that state.
				view.setEnabled(false);
				holder = new ProblemViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ProblemViewHolder) view.getTag();
			}
			ProblemInfo info = getProblem(position);
			holder.titleView.setText(info.getTitle());
			// The "more" text is shown only under the last row, e.g. position 2 when there are 3
			// questions.
			holder.moreView.setVisibility((position == getCount() - 1) ? View.VISIBLE : View.GONE);
			return view;
		}

		public ProblemInfo getProblem(int index) {
			return problems.get(index);
		}

		class ProblemViewHolder {

			TextView titleView;
			TextView moreView;

			ProblemViewHolder(View view) {
				titleView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_problem_text");
				moreView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_tv_nomore");
			}
		}
	}
}
