/*
 * Lists exclusive coin balances, one row per ExclusiveCoinInfo, showing the game name, a fixed
 * label and the coin count. Rows reuse their inflated view through a holder kept in the view's
 * plain tag, and a small flag image cycles through three colours by position.
 */
package com.norlatro.layout.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.ExclusiveCoinInfo;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

/**
 * 专属币列表适配器
 */
public class ExclusiveCoinAdapter extends BaseAdapter {

    ArrayList<ExclusiveCoinInfo> items;
    Context mContext;

    public ExclusiveCoinAdapter(Context pContext, ArrayList<ExclusiveCoinInfo> pItems) {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.mContext = pContext;
        this.items = pItems;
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
    @SuppressLint("Range")
    public View getView(int i, View view, ViewGroup viewGroup) {
        ExclusiveCoinHolder holder;
        View convertView;
        // Widgets are looked up only when a row is first inflated; reused rows read the holder
        // back from the tag.
        if (view == null) {            // 设置布局
            holder = new ExclusiveCoinHolder();
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_adapter_exclusive_coin");

            // 给控件赋值
            holder.bodyLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_llay_item_body");
            holder.leftFlag = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_iv_excoin_left_flag");
            holder.gameNameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_item_gname");
            holder.coinNameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_item_coin_name");
            holder.coinNumText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_item_coin_num");
            // 记录一下,减少循环调用findViewById的次数
            convertView.setTag(holder);
        }
        else {
            convertView = view;
            holder = (ExclusiveCoinHolder) convertView.getTag();
        }
        // 赋值
        ExclusiveCoinInfo info = items.get(i);
        // All texts and the flag are set on every bind, since a recycled view still holds the
        // previous row's values.
        holder.gameNameText.setText(info.getPidName());
        holder.coinNameText.setText("专属币：");
        // The shown count is followed by one space.
        holder.coinNumText.setText(new StringBuffer().append(info.getCoinNum()).append(" "));

        // 设置小旗帜图片
        switch (i % 3) {
            case 0:
                holder.leftFlag.setBackground(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_left_flag_c1"));
                break;
            case 1:
                holder.leftFlag.setBackground(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_left_flag_c2"));
                break;
            case 2:
                holder.leftFlag.setBackground(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_left_flag_c3"));
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Per-row view cache, filled once when the row is inflated.
     */
    class ExclusiveCoinHolder {
        LinearLayout bodyLayout;
        ImageView leftFlag;
        TextView gameNameText;
        TextView coinNameText;
        TextView coinNumText;

        ExclusiveCoinHolder() {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }
    }
}
