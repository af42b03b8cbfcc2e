/*
 * Fills an update prompt from a HotUpdataResponse: the latest version text, plus skip and update
 * buttons wired to the given listeners. The caller switches it into a downloading state with
 * showLoading, which swaps the buttons for a progress line.
 */
package com.norlatro.layout.dialog.account;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.bean.HotUpdataResponse;

/**
 * Offers a hot update: skip (left, hidden when the update is mandatory) or update now (right);
 * showLoading swaps the buttons for a progress line while the bundle downloads.
 */
public class HotUpdateDialog extends BaseNothingDialog {
    private final HotUpdataResponse response;
    private final View.OnClickListener skipListener;
    private final View.OnClickListener updateListener;
    private View buttonLayout;
    private View loadingText;

    public HotUpdateDialog(Context context, HotUpdataResponse response, View.OnClickListener skipListener, View.OnClickListener updateListener) {
        super(context);
        this.response = response;
        this.skipListener = skipListener;
        this.updateListener = updateListener;
    }

    @Override
    public void initDialog() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        ((TextView) res.getWidgetView(mContentView, "mixsdk_hot_update_tv_version")).setText(response.getLastUsdkver());
        View skip = res.getWidgetView(mContentView, "mixsdk_hot_update_tv_skip");
        skip.setOnClickListener(skipListener);
        // Only a mandatory-update value of exactly 1 hides skip; any other value, including 0,
        // leaves it visible.
        skip.setVisibility(response.getMandatoryUpdate() == 1 ? View.GONE : View.VISIBLE);
        res.getWidgetView(mContentView, "mixsdk_hot_update_tv_update").setOnClickListener(updateListener);
        buttonLayout = res.getWidgetView(mContentView, "mixsdk_hot_update_layout_buttons");
        loadingText = res.getWidgetView(mContentView, "mixsdk_hot_update_tv_loading");
    }

    /**
     * Uses views looked up in initDialog, so it only works once the dialog has been initialised.
     * It hides both buttons together, so no further skip or update click is possible.
     */
    public void showLoading() {
        buttonLayout.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_hot_update");
    }
}
