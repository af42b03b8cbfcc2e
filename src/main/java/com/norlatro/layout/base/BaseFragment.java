/*
 * Base fragment that gets its layout from the subclass through getContentView, takes its context
 * from that view if none is set, and finds shared title-bar widgets by resource name through
 * ReflectResource before calling initFragment. Any exception in that sequence is printed, and
 * onCreateView then returns null. The helper setters show and fill the title, back button and
 * right-hand text, and do nothing when the layout lacks that widget. Subclasses supply onSelected
 * and onUnselected for page switching, and onResume sets the resumed flag.
 */
package com.norlatro.layout.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.widget.EmptyLayout;

public abstract class BaseFragment extends Fragment {

  /**
   * Filled from the content view only while still null, so a value set earlier is kept.
   */
  protected Context mContext;

  public View mContentView;

  public TextView mTvTitle;

  public ImageView mImgRight;

  public ImageView mIvBackAll;

  protected EmptyLayout mEmptyLayout;

  public TextView mTvRight;

  public ImageView mImgBack;

  /** 默认延时时间 */
  protected long defaultDelayMillis = 1000;

  /**
   * 初始化Fragment时调用 （在onCreateView中调用）
   */
  public abstract void initFragment();

  /**
   * 获取当前页面布局
   */
  public abstract View getContentView();

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    try {
      // The inflater and container are not used; the subclass must build the whole view itself.
      mContentView = getContentView();

      if (mContentView != null && mContext == null){
        mContext = mContentView.getContext();
      }

      // The common widgets are looked up before initFragment, so subclass setup can already use
      // them and the setters.
      initBaseView();

      initFragment();

    } catch (Exception e) {
      e.printStackTrace();
      // On failure the fragment ends up with no view at all.
      return null;
    }
    return mContentView;
  }

  /**
   * 初始化通用控件
   */
  private void initBaseView() {

    if (mContentView == null) {
      return;
    }

    // Each widget is found by resource name inside mContentView; the setters below skip any field
    // that ends up null.
    mEmptyLayout =
        (EmptyLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_empty_layout");
    mImgBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_img_back");
    mIvBackAll = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_back_all");
    mTvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_title");
    mTvRight = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_right");
    mImgRight = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_img_right");
  }

  /**
   * 设置通用title
   */
  public void setTitleText(String text) {
    if (mTvTitle == null) {
      return;
    }
    mTvTitle.setVisibility(View.VISIBLE);
    // Appending "" turns a null argument into the text "null" instead of passing null to setText.
    mTvTitle.setText(text + "");
  }

  /**
   * 设置返回按钮点击事件
   */
  public void setBackOnClickListener(View.OnClickListener onClickListener) {
    if (mImgBack == null) {
      return;
    }
    mImgBack.setVisibility(View.VISIBLE);
    mImgBack.setOnClickListener(onClickListener);
  }

  /**
   * 设置右上角通用文本
   */
  public void setRightTextAndListener(String text, View.OnClickListener onClickListener) {
    if (mTvRight == null) {
      return;
    }
    mTvRight.setVisibility(View.VISIBLE);
    mTvRight.setText(text + "");
    mTvRight.setOnClickListener(onClickListener);
  }

  /**
   * 显示加载状态
   */
  public void showLoading() {
    // Does nothing for layouts without an empty-state view; hideEmptyLayout behaves the same way.
    if (mEmptyLayout != null) {
      mEmptyLayout.showLoadingView();
    }
  }

  /**
   * 隐藏状态
   */
  public void hideEmptyLayout() {
    if (mEmptyLayout != null) {
      mEmptyLayout.hide();
    }
  }

  /**
   * Set to true on the first onResume and never reset in this class.
   */
  protected boolean resumed = false;

  @Override
  public void onResume() {
    super.onResume();
    resumed = true;
  }

  /** 页面被切换到时调用 */
  public abstract void onSelected();

  /** 页面被切换离开时调用 */
  public abstract void onUnselected();


}
