/*
 * Supplies a list widget with one row per RechargesInfo record. Each row is inflated by resource
 * name through ReflectResource, and the global ServerConfig.screenOrientation picks a landscape or
 * portrait layout. The row's child views are cached in a ViewHolder stored as the row's tag.
 * setRecharges swaps the backing list and asks the attached view to redraw.
 */
package com.norlatro.layout.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.RechargesInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.ServerConfig;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

public class RechargeListAdapter extends BaseAdapter {

    /**
     * Backing list read by getCount, getItem and getView; it is held by reference, not copied, and
     * a null list makes getCount throw.
     */
    ArrayList<RechargesInfo> recharges;
    Context mContext;

    public RechargeListAdapter(ArrayList<RechargesInfo> recharges, Context mContext) {
        // Never runs; only keeps a reference to AntilazyLoad
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.recharges = recharges;
        this.mContext = mContext;
    }

    /**
     * Replacing the reference alone would not refresh the screen; notifyDataSetChanged makes the
     * attached view query the count and rows again.
     */
    public void setRecharges(ArrayList<RechargesInfo> recharges) {
        this.recharges = recharges;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recharges.size();
    }

    @Override
    public Object getItem(int position) {
        return recharges.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id names a different record after the list changes.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View xview;
        ViewHolder viewHolder = null;

        // Only this branch inflates a layout and looks up the seven child views by name; setTag
        // stores them so recycled rows take the cheaper else branch.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Orientation is read only when a row is first built, so a recycled row keeps the
            // layout it was created with.
            if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
                xview = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_adapter_trading_center_land");
            } else {
                xview = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_adapter_trading_center");
            }
            viewHolder.itemBody = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(xview, "mixsdk_llay_item_body");
            viewHolder.rechargeNum = (TextView) ReflectResource.getInstance(mContext).getWidgetView(xview, "mixsdk_tv_recharges_num");
            viewHolder.payByPort = (TextView) ReflectResource.getInstance(mContext).getWidgetView(xview, "mixsdk_tv_pay_by_port");
            viewHolder.payByLand = (TextView) ReflectResource.getInstance(mContext).getWidgetView(xview, "mixsdk_tv_pay_by_land");
            viewHolder.payTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(xview, "mixsdk_tv_pay_");
            viewHolder.time = (TextView) ReflectResource.getInstance(mContext).getWidgetView(xview, "mixsdk_tv_time");
            viewHolder.moneyAndType = (TextView) ReflectResource.getInstance(mContext).getWidgetView(xview, "mixsdk_tv_money_and_type");
            xview.setTag(viewHolder);
        } else {
            // The cast assumes every recycled row was built by this adapter and carries a
            // ViewHolder tag.
            viewHolder = (ViewHolder) convertView.getTag();
            xview = convertView;
        }

        RechargesInfo rechargesInfo = recharges.get(position);
        viewHolder.rechargeNum.setText("订单号：" + rechargesInfo.getRechargeOrder());
        viewHolder.payByPort.setText(rechargesInfo.getBankName());
        // The bank name goes to both pay views so neither keeps a value left from an earlier
        // record.
        viewHolder.payByLand.setText(rechargesInfo.getBankName());
        viewHolder.time.setText(rechargesInfo.getRechargeFinishTime());
        // Only the exact string "1" takes this branch; null or any other value falls to the else
        // branch, so an amount of 50 shows "+50" here but "-50" otherwise.
        if ("1".equals(rechargesInfo.getIsCoinRecharge())) {
            viewHolder.payTitle.setText(rechargesInfo.getPidName() + "充值");
            viewHolder.moneyAndType.setText("+" + rechargesInfo.getRechargeAmount());
            // Both branches set every color and the background, because a recycled row would
            // otherwise keep the other branch's styling.
            viewHolder.moneyAndType.setTextColor(0xFFFF895E);
            viewHolder.itemBody.setBackgroundResource(ReflectResource.getInstance(mContext).getDrawableId("mixsdk_bg_trading_item_pink"));
            viewHolder.payByLand.setTextColor(0xFF958782);
        } else {
            viewHolder.payTitle.setText("《" + rechargesInfo.getPidName() + "》" + "充值");
            viewHolder.moneyAndType.setText("-" + rechargesInfo.getRechargeAmount());
            viewHolder.moneyAndType.setTextColor(0xFF4894FF);
            viewHolder.itemBody.setBackgroundResource(ReflectResource.getInstance(mContext).getDrawableId("mixsdk_bg_trading_item_blue"));
            viewHolder.payByLand.setTextColor(0xFF757D90);
        }

        return xview;
    }

    class ViewHolder {
        LinearLayout itemBody;
        TextView payByLand;
        TextView payByPort;
        TextView rechargeNum;
        TextView payTitle;
        TextView time;
        TextView moneyAndType;

        ViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }
    }
}
