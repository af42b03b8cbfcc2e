/*
 * Base dialog that fills the screen over a transparent, undimmed background. The constructor
 * rejects an application context, removes the title, sets the fullscreen flag and a transparent
 * background, and allows cancel by back but not by an outside touch. onCreate takes its view from
 * getContentView, sets it, finds shared widgets by resource name, and then calls initDialog;
 * exceptions are printed only when EnvConfig.debugEnabled is set. show displays the dialog only
 * while its own context or MixSDK.getContext() is an unfinished Activity, then forces full-screen
 * size, no dimming and a visible soft keyboard.
 */
package com.norlatro.layout.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.widget.EmptyLayout;

@SuppressLint("NewApi")
public abstract class BaseFullScreenDialog extends Dialog{

  protected Context mContext;

  public View mContentView;

  public TextView mTvTitle;

  public ImageView mImgRight;

  public ImageView titleRightImage;

  public ImageView mIvBackAll;

  protected EmptyLayout mEmptyLayout;

  public TextView mTvRight;

  public ImageView mImgBack;

  public BaseFullScreenDialog(Context context) {
    super(context);
    // A context equal to its own application context throws, so callers must pass an Activity-like
    // context.
    if (context.getClass().equals("Application") || context.equals(context.getApplicationContext())) {
      throw new IllegalArgumentException("BaseFullScreenDialog of Context can't be ApplicationContext!!!");
    }

    // The title feature is requested here, before onCreate calls setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    if(getWindow() != null){
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    this.mContext = context;
    setCancelable(true);
    // The back key cancels the dialog; a tap outside it does not.
    setCanceledOnTouchOutside(false);
  }



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getContentView, setContentView, initBaseView and initDialog run in this order, so initDialog
    // can rely on the shared widgets already being looked up.
    try {
      mContentView = getContentView();

      setContentView(mContentView);

      initBaseView();

      initDialog();
    } catch(Exception e) {
      // Without the debug flag, a failure here leaves the dialog silently incomplete.
      if(EnvConfig.debugEnabled){
        e.printStackTrace();
      }

    }
  }

  /**
   * 初始化dialog
   */
  public abstract void initDialog();

  /**
   * 获取当前页面布局
   */
  public abstract View getContentView();

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }



  /**
   * 初始化通用控件
   */
  private void initBaseView() {

    if (mContentView == null) {
      return;
    }

    // Widgets are found by resource name; each setter below returns early when its widget is null.
    mEmptyLayout =
        (EmptyLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_empty_layout");
    mImgBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_img_back");
    mIvBackAll = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_back_all");
    mTvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_title");
    titleRightImage = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_title_right_img");
    mTvRight = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_right");
    mImgRight = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_img_right");
  }
  /**
   * 设置右边图标点击事件
   */
  public void setRightOnClickListener(View.OnClickListener onClickListener) {
    if (mImgRight == null) {
      return;
    }
    mImgRight.setVisibility(View.VISIBLE);
    mImgRight.setOnClickListener(onClickListener);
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
    mTvRight.setText(text+"");
    mTvRight.setOnClickListener(onClickListener);
  }

  /**
   * 设置通用title
   */
  public void setTitleText(String text) {
    if (mTvTitle == null) {
      return;
    }
    mTvTitle.setVisibility(View.VISIBLE);
    mTvTitle.setText(text+"");
  }

  /**
   * 全屏显示
   */
  @Override
  public void show() {
    // The dialog is shown only while the dialog's context or the SDK's stored context is an
    // Activity that is not finishing.
    if ( (mContext instanceof Activity && !((Activity)mContext).isFinishing())
        || (MixSDK.getContext() instanceof Activity && !((Activity)MixSDK.getContext()).isFinishing())
    ){
      super.show();
    }

    // Runs whether or not super.show was called above.
    if (getWindow() == null){
      return;
    }
    WindowManager.LayoutParams params = getWindow().getAttributes();
    // MATCH_PARENT on both axes and dimAmount 0 make the window cover the screen without darkening
    // what lies behind it.
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    params.dimAmount = 0;
    getWindow().setAttributes(params);
    // Clearing these two flags lets the window take focus and work with the input method, and the
    // next line asks for the keyboard to be shown.
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

  }

}
