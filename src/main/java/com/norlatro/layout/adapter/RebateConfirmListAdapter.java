package com.norlatro.layout.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.norlatro.layout.bean.welfare.RebateIssueItemBean;

import java.util.ArrayList;

/**
 * Rebates whose issue failed (发放失败), with the reason when the server gives one.
 */
public class RebateConfirmListAdapter extends RebateIssueAdapter {

    public RebateConfirmListAdapter(ArrayList<RebateIssueItemBean> items, Context context) {
        super(items, context);
    }

    @Override
    protected String getStatusText(RebateIssueItemBean item) {
        // A null or empty reason shows just "发放失败". Otherwise it shows "发放失败：" followed by the
        // reason, with a full-width colon.
        return TextUtils.isEmpty(item.getFailReason()) ? "发放失败" : "发放失败：" + item.getFailReason();
    }
}
