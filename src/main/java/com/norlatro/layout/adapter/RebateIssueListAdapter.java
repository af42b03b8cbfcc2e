/*
 * Rows all read 发放成功; the status text is its only difference from RebateIssueAdapter, which also
 * keeps the button hidden.
 */
package com.norlatro.layout.adapter;

import android.content.Context;

import com.norlatro.layout.bean.welfare.RebateIssueItemBean;

import java.util.ArrayList;

/**
 * Rebates issued (发放成功).
 */
public class RebateIssueListAdapter extends RebateIssueAdapter {

    public RebateIssueListAdapter(ArrayList<RebateIssueItemBean> items, Context context) {
        super(items, context);
    }

    @Override
    protected String getStatusText(RebateIssueItemBean item) {
        return "发放成功";
    }
}
