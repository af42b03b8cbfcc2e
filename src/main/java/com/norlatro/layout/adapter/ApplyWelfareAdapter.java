/*
 * Feeds a list of welfare items into a ListView as two kinds of rows: a day header, and a quantity
 * row where the user picks a count with minus and plus buttons or by typing. Every quantity
 * change, whether from a button or the keyboard, passes through the row's text watcher, which caps
 * it at the item's getPropNum(), stores it with setSelectNum and then broadcasts the total value
 * of all selections. The canChange flag ties the two together: a button click clears it and only
 * broadcastSelection sets it again, so one click is fully applied before the next is accepted.
 * focusedPosition carries the touched input across rebinds so that focus survives list refreshes.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.welfare.ApplyWelfareItemInfo;
import com.norlatro.layout.welfare2.ApplyWelfareFragment;
import com.ylwl.fixpatch.AntilazyLoad;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 福利申领 - item
 */
public class ApplyWelfareAdapter extends BaseAdapter {

    private ArrayList<ApplyWelfareItemInfo> items;
    private Context mContext;
    /**
     * Position of the row whose quantity input was last touched, or -1 for none; getView gives
     * focus back to that row's EditText each time it is rebound.
     */
    private int focusedPosition;  // 获取焦点的item
    /**
     * False from a plus or minus click until broadcastSelection has handled the resulting text
     * change; clicks in between are ignored.
     */
    private boolean canChange = true;

    public ApplyWelfareAdapter(Context context, ArrayList<ApplyWelfareItemInfo> itemInfos) {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        mContext = context;
        focusedPosition = -1;
        items = itemInfos;
    }

    /**
     * Replaces the backing list and redraws; the list is used directly, so later setSelectNum
     * calls change the caller's objects.
     */
    public void setItems(ArrayList<ApplyWelfareItemInfo> itemInfos) {
        items = itemInfos;
        notifyDataSetChanged();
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
    public int getItemViewType(int position) {
        // Rows with a day string use the header layout (type 1) and rows without one are quantity
        // rows (type 0); any new type must stay below getViewTypeCount, which is 2.
        if (items.get(position).getDayNumStr() == null) {
            return 0;
        }
        else if (items.get(position).getDayNumStr() != null) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            ApplyItemHolder holder;
            View view;
            if (convertView == null) {
                holder = new ApplyItemHolder();
                // The row view, its holder, watcher and listeners are built once and reused for
                // whatever position the row is later bound to, so the listeners must read the
                // current position from tags or the holder, not from this call's position.
                view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_apply_welfare");
                // 给控件赋值
                holder.nameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_tv_apply_welfare_name");
                holder.typeText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_tv_apply_welfare_type");
                holder.moneyText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_tv_apply_welfare_money");
                holder.subtractButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_apply_subtract");
                holder.addButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_apply_add");
                holder.watcher = new AmountTextWatcher();
                // Setting the watcher's position before the watcher is attached and before the
                // bind-time setText keeps that text from being stored into another item.
                holder.setPosition(position);
                holder.numberInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_et_apply_num");
                holder.numberInput.setOnTouchListener(new View.OnTouchListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // The tag holds the row position set during binding; returning false lets
                        // the EditText still take the touch and open the keyboard.
                        focusedPosition = (int) view.getTag();
                        return false;
                    }
                });

                // 减 处理
                ApplyItemHolder finalHolder = holder;
                // The minus button only lowers the shown number; setText fires the watcher, which
                // stores the value and broadcasts the total. Empty input counts as 0, and at 0
                // nothing happens, so canChange stays true.
                holder.subtractButton.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    public void onClick(View view) {
                        // 防刷
                        if (!canChange) {
                            return;
                        }
                        String text = finalHolder.numberInput.getText().toString();
                        int num = text.trim().isEmpty() ? 0 : Integer.parseInt(text);
                        if (num > 0) {
                            // Cleared before setText so that a second tap arriving before the
                            // watcher has finished is dropped.
                            canChange = false;
                            num = num - 1;
                            finalHolder.numberInput.setText(num + "");
                        }
                    }
                });
                // 加 处理
                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    public void onClick(View view) {
                        // 防刷
                        if (!canChange) {
                            return;
                        }
                        // Reads the bound position from its own tag, because the row may have been
                        // recycled since this listener was created. Example: with getPropNum() 3
                        // and text "2", num becomes 3 and is shown; at "3" a tap does nothing.
                        int pos = (int) finalHolder.addButton.getTag();
                        String text = finalHolder.numberInput.getText().toString();
                        int num = text.trim().isEmpty() ? 0 : Integer.parseInt(text);
                        if (num < items.get(pos).getPropNum()) {
                            canChange = false;
                            num = num + 1;
                            finalHolder.numberInput.setText(num + "");
                        }
                    }
                });

                // Attached once per row view; later binds only retarget it through setPosition and
                // bindViews.
                holder.numberInput.addTextChangedListener(holder.watcher);

                // The holder is stored under a keyed tag, so reading it back must use the same
                // resource ID as the key.
                view.setTag(ReflectResource.getInstance(mContext).getWidgetViewID("mixsdk_et_apply_num"), holder);
            }
            else {
                view = convertView;
                holder = (ApplyItemHolder) view.getTag(ReflectResource.getInstance(mContext).getWidgetViewID("mixsdk_et_apply_num"));
                holder.setPosition(position);
            }
            // 赋值
            holder.nameText.setText(items.get(position).getPropName());
            holder.typeText.setText(items.get(position).getPropType());
            holder.moneyText.setText(String.format("%.2f", items.get(position).getPropValue()));
            // This setText also runs the watcher, which writes the same count back to the item and
            // broadcasts the current total.
            holder.numberInput.setText(items.get(position).getSelectNum() + "");
            // 给editText / 加号减号设置一个tag标志，用来在接口回调中判断当前使用的是哪一项
            holder.numberInput.setTag(position);
            holder.subtractButton.setTag(position);
            holder.addButton.setTag(position);
            // 设置一个编辑后的回调接口
            holder.bindViews(holder.numberInput, holder.addButton, holder.subtractButton);

            // 判断加减号图标
            if ((items.get(position).getPropNum() > 0) && (items.get(position).getPropNum() > items.get(position).getSelectNum())) {
                // Active plus icon only while the item has stock and the count is below it; for
                // example getPropNum() 3 with 3 selected shows the plain icon.
                holder.addButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_add2"));
            } else {
                holder.addButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_add"));
            }

            // The minus icon turns active once at least one is selected.
            if (items.get(position).getSelectNum() > 0) {
                holder.subtractButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_subtract2"));
            } else {
                holder.subtractButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_subtract"));
            }

            // Restores focus after a rebind, such as the one setItems triggers, and moves the
            // cursor to the end of the text; every other row drops focus so only one input holds
            // it.
            if (focusedPosition == position) {
                holder.numberInput.requestFocus();
                holder.numberInput.setSelection(holder.numberInput.getText().length());
            }
            else {
                holder.numberInput.clearFocus();
            }
            convertView = view;
        }
        else if (viewType == 1) {
            DayHolder holder;
            View view;
            if (convertView == null) {
                holder = new DayHolder();
                view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_apply_welfare_type2");
                // 给控件赋值
                holder.dayText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_tv_daytime");
                view.setTag(ReflectResource.getInstance(mContext).getWidgetViewID("mixsdk_tv_daytime"), holder);
            }
            else {
                view = convertView;
                holder = (DayHolder) view.getTag(ReflectResource.getInstance(mContext).getWidgetViewID("mixsdk_tv_daytime"));
            }
            // 给控件赋值
            ApplyWelfareItemInfo item = items.get(position);
            // The header wraps the day string, so "3" is shown as "第3天".
            holder.dayText.setText("第" + item.getDayNumStr() + "天");
            convertView = view;
        }
        return convertView;
    }

    public ArrayList<ApplyWelfareItemInfo> getItems() {
        return items;
    }

    /**
     * Holds the header row's label, looked up once per inflated header view.
     */
    class DayHolder {
        TextView dayText;

        DayHolder() {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }
    }

    /**
     * Per-row view cache that also owns the row's watcher, so setPosition and bindViews simply
     * forward to it.
     */
    class ApplyItemHolder {
        TextView nameText;
        TextView typeText;
        ImageView subtractButton;
        EditText numberInput;
        ImageView addButton;
        TextView moneyText;
        AmountTextWatcher watcher;

        ApplyItemHolder() {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }

        public void bindViews(EditText editText, ImageView addBtn, ImageView subtractBtn) {
            watcher.setEditText(editText);
            watcher.setAddButton(addBtn);
            watcher.setSubtractButton(subtractBtn);
        }

        public void setPosition(int mPosition) {
            watcher.setPosition(mPosition);
        }
    }

    /**
     * Knows which item its EditText belongs to through mPosition, updated on every bind, and which
     * buttons' icons to refresh after an edit.
     */
    class AmountTextWatcher implements TextWatcher {

        private EditText editText;
        private ImageView addButton;
        private ImageView subtractButton;
        private int mPosition;

        AmountTextWatcher() {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }

        public void setEditText(EditText edit) {
            editText = edit;
        }

        public void setAddButton(ImageView add) {
            addButton = add;
        }

        public void setSubtractButton(ImageView subtract) {
            subtractButton = subtract;
        }

        public void setPosition(int mPosition) {
            this.mPosition = mPosition;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text is ignored, leaving the stored count unchanged until a number is entered.
            if (editable != null && editable.toString().trim().length() > 0) {
                ApplyWelfareItemInfo mInfo = items.get(mPosition);
                int value = Integer.parseInt(editable.toString());

                //根据回调接口的特征符判断是哪一项数据
                if (mInfo != null && value <= mInfo.getPropNum()) {
                    items.get(mPosition).setSelectNum(value);
                    broadcastSelection();
                }
                else {
                    editText.setText(mInfo.getPropNum() + "");
                }

                // 当输入框中的数值大于零时，subtract按钮使用可用图标，反之使用默认图标
                if (value > 0) {
                    if (subtractButton != null) {
                        subtractButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_subtract2"));
                    }
                }
                else {
                    if (subtractButton != null) {
                        subtractButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_subtract"));
                    }
                }

                // 当输入框中的数值小于最大值时，add按钮使用可用图标，反之使用默认图标
                if (mInfo.getPropNum() > 0 && mInfo.getPropNum() > value) {
                    if (addButton == null) {
                        return;
                    }
                    addButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_add2"));
                }
                else {
                    if (addButton == null) {
                        return;
                    }
                    addButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_add"));
                }
            }
        }
    }

    /**
     * Sums getPropValue() times getSelectNum() over all selected items and sends the result as a
     * string broadcast. Building each BigDecimal from the number's decimal text keeps the sum
     * exact; for example 1.1 × 2 added to 0.00 gives "2.20", since the sum keeps the larger scale
     * of 2.
     */
    private void broadcastSelection() {
        BigDecimal totalDecimal = new BigDecimal("0.00");
        totalDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);

        for (int i = 0; i < items.size(); ++i) {
            ApplyWelfareItemInfo info = items.get(i);
            if (info.getSelectNum() > 0) {
                BigDecimal numDecimal = new BigDecimal(Integer.toString(info.getSelectNum()));
                BigDecimal valueDecimal = new BigDecimal(Double.toString(info.getPropValue()));
                totalDecimal = totalDecimal.add(valueDecimal.multiply(numDecimal));
            }
        }
        String totalStr = String.valueOf(totalDecimal.toString());
        Intent intent = new Intent();
        // The action is the receiver class's full name, so the receiver must register for exactly
        // that string; the total travels in the "select_money_for_all_num" extra.
        intent.setAction(ApplyWelfareFragment.WelfareUpdateReceiver.class.getName());
        intent.putExtra("select_money_for_all_num", totalStr);
        mContext.sendBroadcast(intent);

        // Re-enables the plus and minus buttons now that the change has been stored and sent.
        canChange = true;
    }
}
