/*
 * List that tells a pull-to-refresh container, through the Pullable methods, whether it is at its
 * top or bottom edge, and can report scroll direction to a listener. canPullDown and canPullUp use
 * only visible positions and child bounds, and setCanLoadMore can disable pull-up.
 * addScrollChangeListener stores a SimpleScrollListener and installs an OnScrollListener that
 * compares each first visible position with the previous one to pick scrollDown, scrollUp or
 * scrollToFirstItem.
 */
package com.norlatro.layout.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.norlatro.layout.main.MixSDK;

/**
 * ListView拉到底部控件
 */
public class PullableListView extends ListView implements Pullable {

	/**
	 * Null until addScrollChangeListener runs; every callback checks it.
	 */
	private SimpleScrollListener simpleScrollListener;

	public PullableListView(Context context) {
		super(MixSDK.getViewContext(context));
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(MixSDK.getViewContext(context), attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(MixSDK.getViewContext(context), attrs, defStyle);
	}

	/**
	 * Defaults to true and only gates canPullUp.
	 */
	private boolean isCanLoadMore = true;
	/**
	 * Last first-visible position handled by onScroll; starting at 0 means an event at the top
	 * fires nothing.
	 */
	private int mTempPosition;
	/**
	 * Stays 0 until onScroll sees the list at position 0, then keeps that visible count; a count
	 * of 0 lets a later event try again.
	 */
	private int onePageShowItemNum = 0;
	
	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			// 没有item的时候也可以下拉刷新
			return true;
		} else if (getFirstVisiblePosition() == 0
				&& getChildAt(0).getTop() >= 0) {
			// 滑到ListView的顶部了
			return true;
		} else
			return false;
	}

	@Override
	public boolean canPullUp() {
		if(!isCanLoadMore){
			return false;
		}
		// Unlike the grid there is no empty-list shortcut, so pull-up needs the last item visible
		// with the last child, at index last minus first, ending within the measured height.
		if (isCanLoadMore && getLastVisiblePosition() == (getCount() - 1)) {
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
		// AbsListView holds one OnScrollListener, so this replaces any listener set before.
		this.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				//记录首屏显示的item数
				if (firstVisibleItem == 0 && onePageShowItemNum == 0){
					onePageShowItemNum = visibleItemCount;
				}
				//滑动的时候回调scrollDown 和 scrollUp方法
				if(mTempPosition != firstVisibleItem){
					// Signed jump in the first visible row: 2 to 6 gives +4 (scrollDown), 6 to 0
					// gives -6 (scrollToFirstItem), 6 to 4 gives -2 (scrollUp).
					int position = firstVisibleItem - mTempPosition;
					if (position > 0) {
						// Stored before the callback so the next event is measured from this
						// position.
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
		// Scroll callbacks start only after this call installs the listener.
		addScrollListener();
	}
	
	public interface SimpleScrollListener{

		void scrollDown();
		void scrollUp();
		//滑到第一条时回调
		void scrollToFirstItem();
	}
	
}
