/*
 * Shows welfare title choices as a grid with up to three picture cells per list row, each row
 * backed by one CustomTitleItemBean array. Binding decides from which array slots are null how
 * many cells to show, re-creates the click listeners so they carry the current row, and fills each
 * shown cell's picture and selected or unselected mark. Clicks go out through SelectCallback with
 * the row position and the column, and the adapter itself changes no selection state. The layout
 * variant is chosen from ServerConfig.screenOrientation when a row view is first inflated.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.welfare.CustomTitleItemBean;
import com.norlatro.layout.constant.ServerConfig;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

/**
 * 自身福利选择
 */
public class CustomTitleAdapter extends BaseAdapter {

    /**
     * Each array is read at indexes 0 to 2, so it needs at least three slots; empty cells at the
     * end of a row are null.
     */
    ArrayList<CustomTitleItemBean[]> rows;
    private Context mContext;
    private ImageLoader mImageLoader;

    /**
     * Must be set before any cell can be clicked, since the listeners call it directly.
     */
    private SelectCallback selectCallback;

    /**
     * The pair passed to onSelect addresses the bean as rows.get(position)[i].
     */
    public interface SelectCallback{
        void onSelect(int position, int i);          //0:左边的被点击了   1:中间的被点击了   2:右边的被点击了
    }

    public void setSelectCallback(SelectCallback callback){
        selectCallback = callback;
    }

    /**
     * Caches the container, picture and mark views of all three cells in one inflated row.
     */
    class ViewHolder {
        View itemLayout1;
        ImageView image1;
        ImageView selectIcon1;
        View itemLayout2;
        ImageView image2;
        ImageView selectIcon2;
        View itemLayout3;
        ImageView image3;
        ImageView selectIcon3;

        ViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }
    }

    public CustomTitleAdapter(ArrayList<CustomTitleItemBean[]> rows, Context context) {
        super();
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.rows = rows;
        mContext = context;
        // Shared image loader from getInstance, used by bindItem for every cell picture.
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 判断缓存对象是否为空
        if (convertView == null) {
            holder = new ViewHolder();
            String layoutName;
            // Orientation is checked only when a new view is inflated; a recycled view keeps the
            // layout it was created with.
            if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
                layoutName = "mixsdk_item_benefits_apply_land";
            } else {
                layoutName = "mixsdk_item_benefits_apply";
            }
            convertView = ReflectResource.getInstance(mContext).getLayoutView(layoutName);
            // 找到控件
            holder.itemLayout1 = ReflectResource.getInstance(mContext).getWidgetView(convertView,
                    "mixsdk_benefits_apply_item_layout_1");
            holder.image1 = (ImageView)ReflectResource.getInstance(mContext).getWidgetView(
                    convertView, "mixsdk_benefits_apply_item_img_1");
            holder.selectIcon1 = (ImageView)ReflectResource.getInstance(mContext).getWidgetView(
                    convertView, "mixsdk_benefits_apply_item_select_1");

            holder.itemLayout2 = ReflectResource.getInstance(mContext).getWidgetView(convertView,
                    "mixsdk_benefits_apply_item_layout_2");
            holder.image2 = (ImageView)ReflectResource.getInstance(mContext).getWidgetView(
                    convertView, "mixsdk_benefits_apply_item_img_2");
            holder.selectIcon2 = (ImageView)ReflectResource.getInstance(mContext).getWidgetView(
                    convertView, "mixsdk_benefits_apply_item_select_2");

            holder.itemLayout3 = ReflectResource.getInstance(mContext).getWidgetView(convertView,
                    "mixsdk_benefits_apply_item_layout_3");
            holder.image3 = (ImageView)ReflectResource.getInstance(mContext).getWidgetView(
                    convertView, "mixsdk_benefits_apply_item_img_3");
            holder.selectIcon3 = (ImageView)ReflectResource.getInstance(mContext).getWidgetView(
                    convertView, "mixsdk_benefits_apply_item_select_3");

            // The holder goes in the plain tag and is read back below whenever convertView is
            // reused.
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row's cells are read fresh on every bind because a recycled view may have shown
        // another row.
        CustomTitleItemBean[] rowItem = rows.get(position);
        CustomTitleItemBean item1 = rowItem[0];
        CustomTitleItemBean item2 = rowItem[1];
        CustomTitleItemBean item3 = rowItem[2];

        // Only the three patterns with nulls at the end are bound: one, two or three cells.
        // Example: [a, b, null] shows cells 1 and 2, and a click on cell 2 reports (position, 1).
        if(item1!=null && item2==null && item3==null) {
            holder.itemLayout1.setVisibility(View.VISIBLE);
            holder.itemLayout2.setVisibility(View.GONE);
            holder.itemLayout3.setVisibility(View.GONE);
            // New listeners are made on every bind because each captures this call's position.
            holder.itemLayout1.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    selectCallback.onSelect(position, 0);
                }
            });
            // Hidden cells lose their listeners, so a recycled row cannot report a column that no
            // longer holds an item.
            holder.itemLayout2.setOnClickListener(null);
            holder.itemLayout3.setOnClickListener(null);

            bindItem(item1, holder.image1, holder.selectIcon1);
        }
        else if(item1!=null && item2!=null && item3==null){
            holder.itemLayout1.setVisibility(View.VISIBLE);
            holder.itemLayout2.setVisibility(View.VISIBLE);
            holder.itemLayout3.setVisibility(View.GONE);
            holder.itemLayout1.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    selectCallback.onSelect(position, 0);
                }
            });
            holder.itemLayout2.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    selectCallback.onSelect(position, 1);
                }
            });
            holder.itemLayout3.setOnClickListener(null);

            bindItem(item1, holder.image1, holder.selectIcon1);
            bindItem(item2, holder.image2, holder.selectIcon2);
        }
        else if(item1!=null && item2!=null && item3!=null){
            holder.itemLayout1.setVisibility(View.VISIBLE);
            holder.itemLayout2.setVisibility(View.VISIBLE);
            holder.itemLayout3.setVisibility(View.VISIBLE);
            holder.itemLayout1.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    selectCallback.onSelect(position, 0);
                }
            });
            holder.itemLayout2.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    selectCallback.onSelect(position, 1);
                }
            });
            holder.itemLayout3.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    selectCallback.onSelect(position, 2);
                }
            });

            bindItem(item1, holder.image1, holder.selectIcon1);
            bindItem(item2, holder.image2, holder.selectIcon2);
            bindItem(item3, holder.image3, holder.selectIcon3);
        }
        return convertView;
    }

    /**
     * Sets the mark from isSelect() and starts loading getTitlePicture() into the picture view;
     * both are redone on each bind because views are recycled.
     */
    private void bindItem(CustomTitleItemBean item, ImageView imageView, ImageView selectIcon){
        if(item.isSelect()){
            selectIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_cxb_benefits_select"));
        } else {
            selectIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_cxb_benefits_unselect"));
        }
        mImageLoader.loadImage(item.getTitlePicture(), imageView, true);
    }
}
