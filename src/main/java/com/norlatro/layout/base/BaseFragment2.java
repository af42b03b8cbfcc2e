/*
 * Base fragment that gives subclasses a shared title bar and an EmptyLayout status overlay, both
 * found by resource name inside mContentView, plus a one-shot lazy-load hook. A subclass assigns
 * mContentView, calls initBaseView, and then uses the title and status helpers, each of which does
 * nothing if its widget was not found. The lazy-load flag is armed in onActivityCreated and
 * consumed by the next onResume. onDestroyView detaches the content view from its parent.
 */
package com.norlatro.layout.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.widget.EmptyLayout;
import com.ylwl.fixpatch.AntilazyLoad;

public class BaseFragment2 extends Fragment{

	/**
	 * fragment通用View的几个控件
	 */
	protected EmptyLayout mEmptyLayout;    //2次加载布局
	//头部控件
	public ImageView mImgBack;
	public ImageView mIvBackAll;
	public TextView mTvTitle;
	public ImageView mImgTitleRight;
	public TextView mTvRight;
	public ImageView mImgRight; //右上角控件（可以扩展为图标，图片等其他形式的）
	
	public View mContentView;
	
	/**
	 * 懒加载，即什么时候做什么操作，可根据具体需求
	 */
	public void onLazyLoad(){}
	
	/**
	 * Starts false, is set true only by onActivityCreated and is cleared by every onResume, so
	 * onLazyLoad runs once per activity creation.
	 */
	public boolean mNeedLazyLoad = false;
	
	public BaseFragment2()
	{
		// 热修复用的防预校验引用，永不执行
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
		mNeedLazyLoad = false;
	}
	
	/**
	 * mContentView must be assigned first, otherwise every widget field keeps its old value. A
	 * lookup that finds no view leaves its field null, and the helpers below guard against that.
	 */
	protected void initBaseView(){
		if(mContentView == null)
			return;
		mEmptyLayout = (EmptyLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_empty_layout");
		mImgBack =(ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_img_back");//界面左上角返回
		mIvBackAll =(ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_back_all");//标题栏下的返回按钮
		mTvTitle = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_title");//标题栏中间文字
		mImgTitleRight = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_title_right_img");
		mTvRight = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_right");//标题栏右边文字
		mImgRight = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_img_right");
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Deferring the load to onResume means onLazyLoad runs once the fragment is visible, not
		// when it is created.
		mNeedLazyLoad = true;
	}
	
	/**
	 * 从父布局移除mContentView并置空
	 */
	public void detachContentView(){
		if(mContentView!=null){
			// A view with no parent is left alone and the field keeps its reference.
			if(mContentView.getParent() != null){
				if(mContentView.getParent() instanceof ViewPager){
					((ViewPager)mContentView.getParent()).removeView(mContentView);
				}else if(mContentView.getParent() instanceof LinearLayout){
					((LinearLayout)mContentView.getParent()).removeView(mContentView);
				}else if(mContentView.getParent() instanceof RelativeLayout){
					((RelativeLayout)mContentView.getParent()).removeView(mContentView);
				}else if(mContentView.getParent() instanceof FrameLayout){
					((FrameLayout)mContentView.getParent()).removeView(mContentView);
				}else if(mContentView.getParent() instanceof ViewGroup){
					((ViewGroup)mContentView.getParent()).removeView(mContentView);
				}else if(mContentView.getParent() instanceof TabHost){
					((TabHost)mContentView.getParent()).removeView(mContentView);
				}else{
					// For a parent that is not a ViewGroup, nothing is removed and mContentView is
					// kept.
					return;
				}
				// Once cleared, initBaseView returns early until a subclass assigns a new content
				// view.
				mContentView = null;
			}
		}
	}

	/**
	 * 隐藏空布局
	 */
	public void hideEmptyLayout(){
		if(mEmptyLayout!=null){
			mEmptyLayout.hide();
		}
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Detaching here lets a recreated view hierarchy take the same content view without it
		// already having a parent.
		detachContentView();
	}

	@Override
	public void onResume(){
		super.onResume();
		if(mNeedLazyLoad)
			onLazyLoad();
		// Cleared even when onLazyLoad was skipped, so later resumes do nothing until the activity
		// is created again.
		mNeedLazyLoad = false;
	}

	public void setBackOnClickListener(View.OnClickListener onClickListener){
		if(mImgBack == null)
			return;
		mImgBack.setVisibility(View.VISIBLE);
		mImgBack.setOnClickListener(onClickListener);
	}

	public void setRightTextAndListener(String str, View.OnClickListener onClickListener){
		if(mTvRight == null)
			return;
		mTvRight.setVisibility(View.VISIBLE);
		// String.valueOf turns a null str into the text "null" instead of throwing.
		mTvRight.setText(String.valueOf(str));
		mTvRight.setOnClickListener(onClickListener);
	}

	public void setTitleText(String str){
		if(mTvTitle == null)
			return;
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(String.valueOf(str));
	}

	public void showLoading(){
		if(mEmptyLayout!=null){
			mEmptyLayout.showLoadingView();
		}
	}


	public void showLoading(String hint){
		if(mEmptyLayout!=null){
			mEmptyLayout.showLoadingView(hint);
		}
	}

	public void showNetError() {
		if(mEmptyLayout!=null){
			mEmptyLayout.showErrorView();
			// The message is set after switching to the error view, and it replaces whatever text
			// that view held before.
			mEmptyLayout.setErrMessage("呃，数据加载失败~\n点击页面重试");
		}
	}

	public void showNoData(String msg, Drawable empty_drawable){
		if(mEmptyLayout!=null){
			mEmptyLayout.showNoDataView(msg,empty_drawable);
		}
	}
}
