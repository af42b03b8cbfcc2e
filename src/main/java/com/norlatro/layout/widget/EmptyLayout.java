/*
 * Builds the three state views from layouts looked up by name through ReflectResource and adds
 * each as a full-size child. Each show method sets its text first. show() then makes exactly that
 * child visible and the other two GONE before making the layout itself visible. hide() only hides
 * the layout and leaves the children as they were.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;

/**
 * The screens' overlay (id mixsdk_empty_layout, placed over the content): loading, load error
 * (a tap on it calls the retry listener) or no data; hidden until one of them is shown.
 */
public class EmptyLayout extends FrameLayout {

    private final View loadingView;
    private final TextView loadingText;
    private final View errorView;
    private final TextView errorText;
    private final View noDataView;
    private final ImageView noDataImage;
    private final TextView noDataText;
    /**
     * The no-data image as inflated. It is kept so the one- and zero-argument showNoDataView calls
     * bring it back after a call that passed another drawable.
     */
    private final Drawable defaultNoDataDrawable;
    /**
     * Null until set; a tap on the error view then does nothing.
     */
    private OnRetryListener retryListener;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ReflectResource res = ReflectResource.getInstance(context);
        loadingView = res.getLayoutView("mixsdk_view_loading");
        loadingText = (TextView) res.getWidgetView(loadingView, "mixsdk_tv_loading");
        errorView = res.getLayoutView("mixsdk_view_err_data");
        errorText = (TextView) res.getWidgetView(errorView, "mixsdk_tv_error_hint");
        noDataView = res.getLayoutView("mixsdk_view_no_data");
        noDataImage = (ImageView) res.getWidgetView(noDataView, "mixsdk_iv_nodata");
        noDataText = (TextView) res.getWidgetView(noDataView, "mixsdk_tv_nodata");
        // This is read before the view is added or shown, so it is the layout's own image.
        defaultNoDataDrawable = noDataImage.getDrawable();
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(noDataView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        errorView.setOnClickListener(new OnClickListener() {
            // The tap only reaches the listener. The overlay stays on the error view until
            // something calls another show method or hide.
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        // While shown, the overlay hides the content under it and takes the touches meant for it.
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        // Starts hidden; the three children stay VISIBLE inside the hidden layout until the first
        // show call picks one.
        hide();
    }

    public void setRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void showLoadingView() {
        showLoadingView("加载中...");
    }

    public void showLoadingView(String hint) {
        loadingText.setText(hint);
        show(loadingView);
    }

    public void showErrorView() {
        // This resets the text every time, so a custom message from setErrMessage must be set
        // after this call or it is overwritten.
        errorText.setText("获取数据失败");
        show(errorView);
    }

    /**
     * Changes the text only; it neither shows the error view nor changes what is visible.
     */
    public void setErrMessage(String message) {
        errorText.setText(message);
    }

    public void showNoDataView() {
        showNoDataView("暂无数据");
    }

    public void showNoDataView(String message) {
        showNoDataView(message, defaultNoDataDrawable);
    }

    public void showNoDataView(String message, Drawable drawable) {
        noDataText.setText(message);
        // A null drawable clears the image, and the next default call restores
        // defaultNoDataDrawable.
        noDataImage.setImageDrawable(drawable);
        show(noDataView);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void show(View view) {
        loadingView.setVisibility(view == loadingView ? VISIBLE : GONE);
        errorView.setVisibility(view == errorView ? VISIBLE : GONE);
        noDataView.setVisibility(view == noDataView ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
