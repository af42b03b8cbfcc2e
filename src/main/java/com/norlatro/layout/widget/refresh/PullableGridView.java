/*
 * Grid of items that tells a pull-to-refresh container, through the Pullable methods, whether it
 * sits at its top edge or its bottom edge, and can report coarse scroll direction to a listener.
 * canPullDown and canPullUp work only from the current visible positions and child bounds, and
 * setCanLoadMore can switch pull-up off. addScrollChangeListener stores a SimpleScrollListener and
 * installs an OnScrollListener. That listener compares each first visible position with the last
 * one it saw and calls scrollDown, scrollUp or scrollToFirstItem.
 */
package com.norlatro.layout.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.widget.HeadAndFooterGridView;

/**
 * GridView拉到底部控件
 */
public class PullableGridView extends HeadAndFooterGridView implements Pullable {

	/**
	 * Stays null until addScrollChangeListener is called, so every callback below checks it first.
	 */
	private SimpleScrollListener simpleScrollListener;

	public PullableGridView(Context context) {
		super(MixSDK.getViewContext(context));
	}

	public PullableGridView(Context context, AttributeSet attrs) {
		super(MixSDK.getViewContext(context), attrs);
	}

	public PullableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(MixSDK.getViewContext(context), attrs, defStyle);
	}

	/**
	 * Defaults to true and is read only by canPullUp; canPullDown ignores it.
	 */
	private boolean isCanLoadMore = true;
	/**
	 * Last first-visible position that onScroll acted on; it starts at 0, so the first event while
	 * at the top fires nothing.
	 */
	private int mTempPosition;
	
	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			// 没有item的时候也可以下拉刷新
			return true;
		} else if (getFirstVisiblePosition() == 0
				&& getChildAt(0).getTop() >= 0) {
			// 滑到顶部了
			return true;
		} else
			return false;
	}

	@Override
	public boolean canPullUp() {
		// When load-more is off this returns false before the empty-grid shortcut, so even an
		// empty grid can't be pulled up.
		if(!isCanLoadMore){
			return false;
		}
		// Child indices count from the first visible position, so with positions 8..11 on screen
		// the last item is child 11-8=3, and it must end within the measured height to count as
		// fully shown.
		if (getCount() == 0) {
			// 没有item的时候也可以上拉加载
			return true;
		} else if (getLastVisiblePosition() == (getCount() - 1)) {
			// 滑到底部了
			if (getChildAt(getLastVisiblePosition()-getFirstVisiblePosition()) != null
					&& getChildAt(getLastVisiblePosition()-getFirstVisiblePosition()).getBottom() <= getMeasuredHeight())
				return true;
		}
		return false;
	}

	public void setCanLoadMore(boolean isCanLoadMore){
		this.isCanLoadMore = isCanLoadMore;
	}

	/**
	 * 添加滚动监听事件
	 */
	private void addScrollListener() {
		// AbsListView holds a single OnScrollListener, so this replaces any listener set earlier
		// on the grid.
		this.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				//滑动的时候回调scrollDown 和 scrollUp方法
				if(mTempPosition != firstVisibleItem){
					// Signed jump in the first visible row, e.g. 3 to 5 gives +2 (scrollDown) and
					// 3 to 0 gives -3 (scrollToFirstItem).
					int position = firstVisibleItem - mTempPosition;
					if (position > 0) {
						// The position is stored before the callback so the next event is measured
						// from here.
						mTempPosition = firstVisibleItem;
						if (simpleScrollListener != null) simpleScrollListener.scrollDown();
					} else if (position < 0){
						mTempPosition = firstVisibleItem;
						if (firstVisibleItem == 0){
							if (simpleScrollListener != null) simpleScrollListener.scrollToFirstItem();
						} else {
							if (simpleScrollListener != null) simpleScrollListener.scrollUp();
						}
					}
				}
				
			}
		});
	}

	/**
	 * 外部调用方法
	 */
	public void addScrollChangeListener(SimpleScrollListener simpleScrollListener) {
		this.simpleScrollListener = simpleScrollListener;
		// No scroll callbacks happen before this call, because the OnScrollListener is only
		// installed here.
		addScrollListener();
	}
	
	public interface SimpleScrollListener{
		
		void scrollDown();
		void scrollUp();
		//滑到第一条时回调
		void scrollToFirstItem();
	}
	
}
