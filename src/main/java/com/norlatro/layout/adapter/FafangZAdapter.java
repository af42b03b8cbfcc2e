/*
 * Changes only the status text and the button of RebateIssueAdapter. Every row reads 发放中, and each
 * row's button is shown and wired to the listener with that row's item. setItems just forwards to
 * setData.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norlatro.layout.bean.welfare.RebateIssueItemBean;

import java.util.ArrayList;

/**
 * Rebates being issued (发放中); each row's "领取" button hands its rebate to the listener, which
 * fetches the activation codes.
 */
public class FafangZAdapter extends RebateIssueAdapter {

    private final LingquListener lingquListener;

    public FafangZAdapter(ArrayList<RebateIssueItemBean> items, Context context, LingquListener lingquListener) {
        super(items, context);
        this.lingquListener = lingquListener;
    }

    public void setItems(ArrayList<RebateIssueItemBean> items) {
        setData(items);
    }

    @Override
    protected String getStatusText(RebateIssueItemBean item) {
        return "发放中";
    }

    @Override
    protected void bindReceiveButton(TextView receiveButton, final RebateIssueItemBean item) {
        // The base adapter hides this button, so this override makes it visible again on every
        // bind.
        receiveButton.setVisibility(View.VISIBLE);
        // A new listener on each bind captures the final item, so a recycled row sends the item it
        // shows now.
        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a click does nothing.
                if (lingquListener != null) {
                    lingquListener.lingqu(item);
                }
            }
        });
    }

    public interface LingquListener {
        void lingqu(RebateIssueItemBean bean);
    }
}
