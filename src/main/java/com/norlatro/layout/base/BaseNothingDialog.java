/*
 * Base dialog with no title and a transparent window background that can't be cancelled by the
 * back key or an outside touch. onCreate takes its view from getContentView, sets it, runs an
 * empty initBaseView, and then calls initDialog, logging any exception. show uses the same
 * Activity-not-finishing guard as the full-screen dialog, then dims the content behind by half and
 * makes the window focusable with the soft keyboard visible.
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

import com.raldanor.log.Logger;
import com.norlatro.layout.main.MixSDK;

@SuppressLint("NewApi")
public abstract class BaseNothingDialog extends Dialog {

  protected Context mContext;

  public View mContentView;

  public BaseNothingDialog(Context context) {

    super(context);
    // A context equal to its own application context throws, so the dialog must be built on an
    // Activity-like context.
    if (context.getClass().equals("Application") || context.equals(context.getApplicationContext())) {
      throw new IllegalArgumentException("BaseNothingDialog of Context can't be ApplicationContext!!!");
    }

    this.mContext = context;
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    if(getWindow() != null){
      getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    // Neither the back key nor an outside tap closes this dialog; only code that dismisses it can.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
  }



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      mContentView = getContentView();

      setContentView(mContentView);

      initBaseView();

      initDialog();
    } catch(Exception e) {
      // A failing subclass setup is logged and printed, and the dialog stays with whatever content
      // was set before the failure.
      Logger.e(e.getMessage());
      e.printStackTrace();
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
  /**
   * 初始化通用控件
   */
  private void initBaseView() {

    if (mContentView == null) {
      return;
    }

  }

  /**
   * 显示对话框，背景半透明变暗
   */
  @Override
  public void show() {

    // The dialog is shown only while its own context or MixSDK.getContext() is an Activity that is
    // not finishing.
    if ( (mContext instanceof Activity && !((Activity)mContext).isFinishing())
        || (MixSDK.getContext() instanceof Activity && !((Activity)MixSDK.getContext()).isFinishing())
    ){
      super.show();
    }

    if (getWindow() == null){
      return;
    }

    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.alpha = 1f;
    // With FLAG_DIM_BEHIND added below, 0.5 darkens the content behind the dialog by half, while
    // alpha 1 keeps the dialog fully opaque.
    params.dimAmount = 0.5f;
    getWindow().setAttributes(params);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

  }

  /**
   * Returns the context given to the constructor, the same one show checks.
   */
  public Context getBaseContext() {
    return mContext;
  }
}
