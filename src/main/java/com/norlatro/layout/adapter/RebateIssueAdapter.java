/*
 * The base of the rebate lists. getView fills one row layout for every state, and subclasses
 * override only getStatusText and bindReceiveButton. setData swaps the whole list and redraws. The
 * holder caches the five TextViews, so recycled rows skip the lookups.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.welfare.RebateIssueItemBean;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

/**
 * Rebates waiting to be issued (待发放): what is issued, to which role, when applied. The
 * adapters of the other issue states show the same rows with their own state.
 */
public class RebateIssueAdapter extends BaseAdapter {

    protected final Context mContext;
    /**
     * Not final, so setData can replace it; subclasses see it too.
     */
    protected ArrayList<RebateIssueItemBean> items;

    public RebateIssueAdapter(ArrayList<RebateIssueItemBean> items, Context context) {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.mContext = context;
        this.items = items;
    }

    public void setData(ArrayList<RebateIssueItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** The state shown on every row of this list. */
    protected String getStatusText(RebateIssueItemBean item) {
        return "待发放";
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        IssueHolder holder;
        // A row is inflated only when there is nothing to recycle; otherwise its widgets come back
        // from the holder in the tag.
        if (view == null) {
            holder = new IssueHolder();
            ReflectResource res = ReflectResource.getInstance(mContext);
            view = res.getLayoutView("mixsdk_item_rebate_issue");
            holder.nameText = (TextView) res.getWidgetView(view, "mixsdk_item_issue_name");
            holder.roleText = (TextView) res.getWidgetView(view, "mixsdk_item_issue_role");
            holder.timeText = (TextView) res.getWidgetView(view, "mixsdk_item_issue_time");
            holder.statusText = (TextView) res.getWidgetView(view, "mixsdk_item_issue_status");
            holder.receiveButton = (TextView) res.getWidgetView(view, "mixsdk_item_issue_receive");
            view.setTag(holder);
        } else {
            holder = (IssueHolder) view.getTag();
        }
        RebateIssueItemBean item = items.get(i);
        holder.nameText.setText(item.getIssueName());
        // Example: server "S1" and role "Ann" show as "S1-Ann". A null part prints as "null",
        // which is how string concatenation handles it.
        holder.roleText.setText(item.getServerName() + "-" + item.getRoleName());
        holder.timeText.setText(item.getCreateTime());
        // Called on every bind, recycled rows included, so each row gets the state of the adapter
        // showing it.
        holder.statusText.setText(getStatusText(item));
        // Also runs on every bind: the base hides the button, while FafangZAdapter shows it and
        // sets its click.
        bindReceiveButton(holder.receiveButton, item);
        return view;
    }

    /** Only the rows being issued have a button (to receive their codes). */
    protected void bindReceiveButton(TextView receiveButton, RebateIssueItemBean item) {
        // GONE rather than INVISIBLE, so the row leaves no space for it.
        receiveButton.setVisibility(View.GONE);
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class IssueHolder {
        TextView nameText;
        TextView roleText;
        TextView timeText;
        TextView statusText;
        TextView receiveButton;
    }
}
