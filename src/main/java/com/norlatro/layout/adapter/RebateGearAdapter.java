/*
 * Fills a list with rebate gear rows from a list of RebateGearItemBean, using one of five row
 * layouts per item. The layout is chosen by the bean's adapter item type. getView sends each
 * position to a builder for that layout. The builder inflates the layout by resource name through
 * ReflectResource when no recycled view is supplied, stores a holder subclass in the view's tag,
 * and then binds the row. Every builder calls bindCommonViews, which fills the shared amount
 * views. Driven by the bean's opt type, it also shows or hides the action buttons and wires them
 * to the three ActionCallBack instances given to the constructor. setGearItems replaces the
 * backing list and asks the list view to redraw.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.welfare.RebateGearItemBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.util.AmountFormatter;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * 返利挡位列表适配器
 */
public class RebateGearAdapter extends BaseAdapter {

    /**
     * Used for every ReflectResource lookup and passed to DialogManager2 when a status area is
     * clicked.
     */
    private Context mContext;
    /**
     * Called with (1, bean) when the request button is clicked, which can happen only in opt types
     * 1 and 3.
     */
    private ActionCallBack applyCallback; // 申请回调
    /**
     * Read by getCount and getGearItem; the adapter holds the reference it was given, so changes
     * made by the caller show after the next redraw.
     */
    private List<RebateGearItemBean> gearItems; // 各挡位领取信息
    /**
     * Called with (1, bean) when the check button is clicked, which can happen only in opt types 2
     * and 3.
     */
    private ActionCallBack checkCallback; // 信息核对回调
    /**
     * Called with (1, bean) when the claim view is clicked, which can happen only in opt type 6.
     */
    private ActionCallBack receiveCallback; // 累计回调

    /**
     * Stores the arguments as given, with no null checks. A null list makes getCount throw a
     * NullPointerException, and a null callback throws only when its button is clicked.
     */
    public RebateGearAdapter(Context mContext,
                             List<RebateGearItemBean> gearItems,
                             ActionCallBack applyCallback,
                             ActionCallBack checkCallback,
                             ActionCallBack receiveCallback) {
        // Boolean.FALSE unboxes to false, so the print never runs. The block only leaves a
        // compile-time reference to AntilazyLoad; the same pattern recurs in every constructor and
        // anonymous listener below.
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.mContext = mContext;
        this.gearItems = gearItems;
        this.applyCallback = applyCallback;
        this.checkCallback = checkCallback;
        this.receiveCallback = receiveCallback;
    }

    /**
     * Accepts only an ArrayList, while the constructor takes any List. notifyDataSetChanged makes
     * the attached list view ask again for the count and the visible rows.
     */
    public void setGearItems(ArrayList<RebateGearItemBean> gearItems) {
        this.gearItems = gearItems;
        this.notifyDataSetChanged();
    }

    /**
     * Follows List.get, so a position outside 0 to size minus 1 throws IndexOutOfBoundsException.
     */
    public RebateGearItemBean getGearItem(int position) {
        return this.gearItems.get(position);
    }

    /**
     * An empty list yields zero, so getView is never called.
     */
    @Override
    public int getCount() {
        return this.gearItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getGearItem(position);
    }

    /**
     * Uses the position as the id, so ids do not follow a bean when setGearItems reorders or
     * replaces the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the bean's own type unchanged. The framework uses it to hand back only recycled
     * views of the same type, and getView handles 0 through 4.
     */
    @Override
    public int getItemViewType(int position) {
        RebateGearItemBean gearBean = getGearItem(position);
        return gearBean.getAdapterItemType();
    }

    /**
     * Five types, matching cases 0 to 4 in getView's switch.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Example: a bean whose adapter item type is 3 goes to getCumulateJustLineView, and type 1
     * goes to getFafangStatusView. A type with no case leaves view as null, and that null is
     * returned.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View view = null;
        int adapterType = getItemViewType(position);
        switch (adapterType) {
            case 0:
                view = getJustLineView(position, convertView, parent);
                break;

            case 3:
                view = getCumulateJustLineView(position, convertView, parent);
                break;

            case 4:
                view = getFafangStatusCumulateView(position, convertView, parent);
                break;

            case 1:
                view = getFafangStatusView(position, convertView, parent);
                break;

            case 2:
                view = getQfgmView(position, convertView, parent);
                break;

            default:
                break;
        }
        return view;
    }

    /**
     * Holds the views that all five layouts share, so bindCommonViews can bind any row through
     * this base type. Subclasses fill these fields in their constructors.
     */
    private class GearViewHolder {
        public TextView priceView; // 价格
        public TextView yuanView; // 价格文案
        public TextView checkView; // 信息核对
        public TextView requestView; // 请求按钮
        public TextView waitingView; // 等待
        public TextView boughtView; // 已购买
        public TextView claimView; // 累计领取

        private GearViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }
    }

    /**
     * Resolves each widget by a string id through ReflectResource instead of a generated id
     * constant. The lookups run once per inflated view, because the holder is then kept in the
     * view tag.
     */
    private class JustLineViewHolder extends GearViewHolder {
        public JustLineViewHolder(View convertView) {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
            ReflectResource reflectResource = ReflectResource.getInstance(mContext);
            priceView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_just_line_price");
            yuanView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_just_line_yuan");
            checkView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_just_line_check");
            requestView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_just_line_request");
            waitingView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_just_line_wdb");
            boughtView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_just_line_ybgm");
            claimView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_just_line_ljhq");
        }
    }

    /**
     * Adds cumulativeView to the plain line layout. It is filled from getGearCumulateAmount after
     * the common binding.
     */
    private class CumulateJustLineViewHolder extends GearViewHolder {
        public TextView cumulativeView; // 挡位累充

        public CumulateJustLineViewHolder(View convertView) {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
            ReflectResource reflectResource = ReflectResource.getInstance(mContext);
            priceView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_just_line_cumulate_price");
            yuanView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_just_line_cumulate_yuan");
            checkView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_just_line_cumulate_check");
            requestView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_just_line_cumulate_request");
            waitingView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_just_line_cumulate_wdb");
            boughtView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_just_line_cumulate_ybgm");
            cumulativeView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_just_line_cumulate_price_leichong");
            claimView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_just_line_cumulate_ljhq");
        }
    }

    /**
     * Adds the clickable status container and four count views, which are filled with formatted
     * unissued, in-progress, success and fail counts.
     */
    private class FafangStatusViewHolder extends GearViewHolder {
        private LinearLayout fafangStatusLayout;
        public TextView unIssueView; // 待发放数量
        public TextView ingIssueView; // 发放中数量
        public TextView successIssueView; // 发放成功数量
        public TextView failIssueView; // 发放失败数量

        public FafangStatusViewHolder(View convertView) {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
            ReflectResource reflectResource = ReflectResource.getInstance(mContext);
            // The container is the click target that opens the dialog, not any single count view.
            fafangStatusLayout = (LinearLayout) reflectResource.getWidgetView(convertView,
                    "mixsdk_item_act_detail_and_fafang_status_fafang_status");
            priceView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_and_fafang_status_price");
            yuanView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_and_fafang_status_yuan");
            checkView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_and_fafang_status_check");
            requestView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_and_fafang_status_request");
            waitingView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_and_fafang_status_wdb");
            boughtView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_and_fafang_status_ybgm");
            unIssueView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_and_fafang_status_num_dff");
            ingIssueView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_and_fafang_status_num_ffz");
            successIssueView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_and_fafang_status_num_ffcg");
            failIssueView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_and_fafang_status_num_ffsb");
            claimView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_and_fafang_status_ljhq");
        }
    }

    /**
     * Joins the status counts of FafangStatusViewHolder with the cumulative amount view of
     * CumulateJustLineViewHolder, each looked up under this layout's own id prefix.
     */
    private class CumulateFafangViewHolder extends GearViewHolder {
        private LinearLayout fafangStatusLayout;
        public TextView unIssueView; // 待发放数量
        public TextView ingIssueView; // 发放中数量
        public TextView successIssueView; // 发放成功数量
        public TextView failIssueView; // 发放失败数量
        public TextView cumulativeView; // 挡位累充

        public CumulateFafangViewHolder(View convertView) {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
            ReflectResource reflectResource = ReflectResource.getInstance(mContext);
            fafangStatusLayout = (LinearLayout) reflectResource.getWidgetView(convertView,
                    "mixsdk_item_act_detail_and_fafang_status_cumulate_fafang_status");
            priceView = (TextView) reflectResource.getWidgetView(convertView,
                    "mixsdk_item_act_detail_and_fafang_status_cumulate_price");
            yuanView = (TextView) reflectResource.getWidgetView(convertView,
                    "mixsdk_item_act_detail_and_fafang_status_cumulate_yuan");
            checkView = (TextView) reflectResource.getWidgetView(convertView,
                    "mixsdk_item_act_detail_and_fafang_status_cumulate_check");
            requestView = (TextView) reflectResource.getWidgetView(convertView,
                    "mixsdk_item_act_detail_and_fafang_status_cumulate_request");
            waitingView = (TextView) reflectResource.getWidgetView(convertView,
                    "mixsdk_item_act_detail_and_fafang_status_cumulate_wdb");
            boughtView = (TextView) reflectResource.getWidgetView(convertView,
                    "mixsdk_item_act_detail_and_fafang_status_cumulate_ybgm");
            unIssueView = (TextView) reflectResource.getWidgetView(convertView,
                    "mixsdk_item_act_detail_and_fafang_status_cumulate_num_dff");
            ingIssueView = (TextView) reflectResource.getWidgetView(convertView,
                    "mixsdk_item_act_detail_and_fafang_status_cumulate_num_ffz");
            successIssueView = (TextView) reflectResource.getWidgetView(convertView,
                    "mixsdk_item_act_detail_and_fafang_status_cumulate_num_ffcg");
            failIssueView = (TextView) reflectResource.getWidgetView(convertView,
                    "mixsdk_item_act_detail_and_fafang_status_cumulate_num_ffsb");
            cumulativeView = (TextView) reflectResource.getWidgetView(convertView,
                    "mixsdk_item_act_detail_and_fafang_status_cumulate_price_leichong");
            claimView = (TextView) reflectResource.getWidgetView(convertView,
                    "mixsdk_item_act_detail_and_fafang_status_cumulate_ljhq");
        }
    }

    /**
     * Adds verifyStatusView, which getQfgmView fills with the check success and fail counts.
     */
    private class QfgmViewHolder extends GearViewHolder {
        // 审核状态
        public TextView verifyStatusView;

        public QfgmViewHolder(View convertView) {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
            ReflectResource reflectResource = ReflectResource.getInstance(mContext);
            priceView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_qfgm_price");
            yuanView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_qfgm_yuan");
            checkView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_qfgm_check");
            requestView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_qfgm_request");
            waitingView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_qfgm_wdb");
            boughtView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_qfgm_ybgm");
            verifyStatusView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_qfgm_verify_status");
            claimView = (TextView) reflectResource.getWidgetView(convertView, "mixsdk_item_act_detail_qfgm_ljhq");
        }
    }

    /**
     * just only one line
     */
    private View getJustLineView(int position, View convertView, final ViewGroup parent) {
        // A non-null convertView is a recycled row that already carries a JustLineViewHolder in
        // its tag, so only the binding step needs to run.
        View view = convertView;
        JustLineViewHolder holder = null;

        // Inflation and widget lookups happen only for a new row. Setting the tag here lets later
        // recycles skip both steps.
        if (view == null) {
            view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_act_detail_just_line");
            holder = new JustLineViewHolder(view);
            view.setTag(holder);
        }

        // This check covers both new and recycled rows. A view whose tag is some other holder type
        // is returned without binding.
        if (view != null && view.getTag() instanceof JustLineViewHolder) {
            holder = (JustLineViewHolder) view.getTag();
            final RebateGearItemBean gearBean = getGearItem(position);
            bindCommonViews(gearBean, holder);
        }
        return view;
    }

    /**
     * 只有一行 + 挡位累充
     */
    private View getCumulateJustLineView(int position, View convertView, final ViewGroup parent) {
        // Follows the same recycle-then-bind steps as getJustLineView, using the cumulate layout
        // and its holder.
        View view = convertView;
        CumulateJustLineViewHolder holder = null;

        if (view == null) {
            view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_act_detail_just_line_cumulate");
            holder = new CumulateJustLineViewHolder(view);
            view.setTag(holder);
        }

        if (view != null && view.getTag() instanceof CumulateJustLineViewHolder) {
            holder = (CumulateJustLineViewHolder) view.getTag();
            final RebateGearItemBean gearBean = getGearItem(position);
            bindCommonViews(gearBean, holder);
            // Set after bindCommonViews; this is the only field the plain line row does not have.
            holder.cumulativeView.setText(gearBean.getGearCumulateAmount());
        }
        return view;
    }

    /**
     * 发放状态
     */
    private View getFafangStatusView(int position, View convertView, final ViewGroup parent) {
        // Same recycle-then-bind flow as the other builders, plus the status counts and the click
        // on the status container.
        View view = convertView;
        FafangStatusViewHolder holder = null;

        if (view == null) {
            view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_act_detail_and_fafang_status");
            holder = new FafangStatusViewHolder(view);
            view.setTag(holder);
        }

        if (view != null && view.getTag() instanceof FafangStatusViewHolder) {
            holder = (FafangStatusViewHolder) view.getTag();
            final RebateGearItemBean gearBean = getGearItem(position);
            bindCommonViews(gearBean, holder);

            // Active types 12 and 18 hide the unissued count. The else branch sets VISIBLE again
            // because recycled rows keep their last state, so a row last bound with type 12 would
            // otherwise stay hidden.
            if (gearBean.getActiveType() == 12
                    || gearBean.getActiveType() == 18) {
                holder.unIssueView.setVisibility(View.GONE);
            } else {
                holder.unIssueView.setVisibility(View.VISIBLE);
                holder.unIssueView.setText(AmountFormatter.formatCount(gearBean.getUnIssueCount()));
            }
            // The other three counts are always shown, each passed through
            // AmountFormatter.formatCount.
            holder.ingIssueView.setText(AmountFormatter.formatCount(gearBean.getIngIssueCount()));
            holder.successIssueView.setText(AmountFormatter.formatCount(gearBean.getSuccessIssueCount()));
            holder.failIssueView.setText(AmountFormatter.formatCount(gearBean.getFailIssueCount()));
            // A new listener is set on every bind and replaces the one from the row's previous
            // item. The dialog call receives only mContext, so what it shows does not depend on
            // which row was clicked.
            holder.fafangStatusLayout.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void onClick(View arg0) {
                    // 弹窗查看发放状态
                    DialogManager2.getInstance().showConfirmDialog(mContext);
                }
            });
        }
        return view;
    }

    /**
     * 发放状态 + 累充
     */
    private View getFafangStatusCumulateView(int position, View convertView, final ViewGroup parent) {
        // Combines getFafangStatusView's count binding with the cumulative amount of
        // getCumulateJustLineView, using its own layout and holder.
        View view = convertView;
        CumulateFafangViewHolder holder = null;

        if (view == null) {
            view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_act_detail_and_fafang_status_cumulate");
            holder = new CumulateFafangViewHolder(view);
            view.setTag(holder);
        }

        if (view != null && view.getTag() instanceof CumulateFafangViewHolder) {
            holder = (CumulateFafangViewHolder) view.getTag();
            final RebateGearItemBean gearBean = getGearItem(position);
            bindCommonViews(gearBean, holder);

            // Same rule as the plain status row: types 12 and 18 hide the unissued count, and
            // every other type makes it visible again with a fresh value.
            if (gearBean.getActiveType() == 12
                    || gearBean.getActiveType() == 18) {
                holder.unIssueView.setVisibility(View.GONE);
            } else {
                holder.unIssueView.setVisibility(View.VISIBLE);
                holder.unIssueView.setText(AmountFormatter.formatCount(gearBean.getUnIssueCount()));
            }
            holder.ingIssueView.setText(AmountFormatter.formatCount(gearBean.getIngIssueCount()));
            holder.successIssueView.setText(AmountFormatter.formatCount(gearBean.getSuccessIssueCount()));
            holder.failIssueView.setText(AmountFormatter.formatCount(gearBean.getFailIssueCount()));
            // Written on every bind, so a recycled row never keeps another item's cumulative
            // amount.
            holder.cumulativeView.setText(gearBean.getGearCumulateAmount());
            // Replaces any earlier listener on the container. A click opens the same context-only
            // confirm dialog as the plain status row.
            holder.fafangStatusLayout.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void onClick(View arg0) {
                    // 弹窗查看发放状态
                    DialogManager2.getInstance().showConfirmDialog(mContext);
                }
            });
        }
        return view;
    }

    /**
     * 审核状态
     */
    private View getQfgmView(int position, View convertView, final ViewGroup parent) {
        // Same recycle-then-bind steps as the other builders, adding one line of check results.
        View view = convertView;
        QfgmViewHolder holder = null;

        if (view == null) {
            view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_act_detail_qfgm");
            holder = new QfgmViewHolder(view);
            view.setTag(holder);
        }

        if (view != null && view.getTag() instanceof QfgmViewHolder) {
            holder = (QfgmViewHolder) view.getTag();
            final RebateGearItemBean gearBean = getGearItem(position);
            bindCommonViews(gearBean, holder);

            // 审核
            String statusText = String.format("审核通过：%s  审核驳回：%s",
                    AmountFormatter.formatCount(gearBean.getCheckSuccessCount()),
                    AmountFormatter.formatCount(gearBean.getCheckFailCount()));
            // The text is one line holding both formatted counts, success first and then fail,
            // separated by two spaces. It is rebuilt on every bind, so recycled rows show current
            // counts.
            holder.verifyStatusView.setText(statusText);
        }
        return view;
    }

    /**
     * Binds what every layout shares: the amount area first, then which action buttons show, based
     * on getOptType. Each case sets every button's visibility explicitly, because rows are
     * recycled and would otherwise keep an earlier item's state. An opt type outside 0 to 6 leaves
     * the visibilities as the view last had them.
     */
    private void bindCommonViews(final RebateGearItemBean gearBean, GearViewHolder holder) {
        // 挡位金额
        String gearAmount = gearBean.getGearAmount();
        // "-1" is a sentinel meaning there is no amount. The price view then shows the active type
        // name and the yuan label is hidden; otherwise the amount is shown with the label.
        if ("-1".equals(gearAmount)) {
            // Both branches set the price view to VISIBLE so that either path fully decides the
            // amount area of a recycled row.
            holder.priceView.setVisibility(View.VISIBLE);
            holder.yuanView.setVisibility(View.GONE);

            holder.priceView.setText(gearBean.getActiveTypeName());
        } else {
            holder.priceView.setVisibility(View.VISIBLE);
            holder.yuanView.setVisibility(View.VISIBLE);

            // Reads the same value already held in gearAmount.
            holder.priceView.setText(gearBean.getGearAmount());
        }
        // All three callbacks receive 1 as the first argument and the bound bean as the second;
        // only the callback differs by button.
        int optType = gearBean.getOptType();
        switch (optType) {
            case 0: // 等待
                holder.checkView.setVisibility(View.GONE);
                holder.requestView.setVisibility(View.GONE);
                holder.waitingView.setVisibility(View.VISIBLE);
                holder.boughtView.setVisibility(View.GONE);
                // claimView is null-checked in every case before use, while the other four views
                // are used directly.
                if (holder.claimView != null) {
                    holder.claimView.setVisibility(View.GONE);
                }
                break;

            case 1: // 申请
                holder.checkView.setVisibility(View.GONE);
                holder.requestView.setVisibility(View.VISIBLE);
                holder.waitingView.setVisibility(View.GONE);
                holder.boughtView.setVisibility(View.GONE);
                if (holder.claimView != null) {
                    holder.claimView.setVisibility(View.GONE);
                }
                // Example: an unapplied count of 3 gives "申请" followed by
                // AmountFormatter.formatApplyCount(3). Zero or a negative count leaves just "申请".
                if (gearBean.getUnApplyCount() > 0) {
                    holder.requestView.setText("申请" + AmountFormatter.formatApplyCount(gearBean.getUnApplyCount()));
                } else {
                    holder.requestView.setText("申请");
                }
                // The listener captures the final gearBean, so a click reports the item bound at
                // that time. Rebinding the row sets a new listener.
                holder.requestView.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        // Applies to the bean this row showed when it was last bound, not to
                        // whatever now sits at the same position.
                        applyCallback.onActionResult(1, gearBean);
                    }
                });
                break;

            case 2: //信息核对
                // Only the check button shows. Its listener replaces any earlier one on this view.
                holder.checkView.setVisibility(View.VISIBLE);
                holder.requestView.setVisibility(View.GONE);
                holder.waitingView.setVisibility(View.GONE);
                holder.boughtView.setVisibility(View.GONE);
                if (holder.claimView != null) {
                    holder.claimView.setVisibility(View.GONE);
                }
                holder.checkView.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        checkCallback.onActionResult(1, gearBean);
                    }
                });
                break;

            // The only case that shows two buttons, so both listeners must be set here. Each
            // button reports to its own callback.
            case 3: // 申请 核对
                holder.checkView.setVisibility(View.VISIBLE);
                holder.requestView.setVisibility(View.VISIBLE);
                holder.waitingView.setVisibility(View.GONE);
                holder.boughtView.setVisibility(View.GONE);
                if (holder.claimView != null) {
                    holder.claimView.setVisibility(View.GONE);
                }
                // Same label rule as case 1: a positive unapplied count is added after "申请" and is
                // formatted.
                if (gearBean.getUnApplyCount() > 0) {
                    holder.requestView.setText("申请" + AmountFormatter.formatApplyCount(gearBean.getUnApplyCount()));
                } else {
                    holder.requestView.setText("申请");
                }
                holder.checkView.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        checkCallback.onActionResult(1, gearBean);
                    }
                });
                holder.requestView.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        applyCallback.onActionResult(1, gearBean);
                    }
                });
                break;

            case 4: // 已购买
                // Shows only the bought label and sets no listener.
                holder.checkView.setVisibility(View.GONE);
                holder.requestView.setVisibility(View.GONE);
                holder.waitingView.setVisibility(View.GONE);
                holder.boughtView.setVisibility(View.VISIBLE);
                if (holder.claimView != null) {
                    holder.claimView.setVisibility(View.GONE);
                }
                break;

            case 5: // 全部隐藏
                // Hides every action view. Only the amount area stays visible for this row.
                holder.checkView.setVisibility(View.GONE);
                holder.requestView.setVisibility(View.GONE);
                holder.waitingView.setVisibility(View.GONE);
                holder.boughtView.setVisibility(View.GONE);
                if (holder.claimView != null) {
                    holder.claimView.setVisibility(View.GONE);
                }
                break;

            case 6: // 累计领取
                // The four fixed action views are hidden; the claim view is shown only when the
                // holder found one.
                holder.checkView.setVisibility(View.GONE);
                holder.requestView.setVisibility(View.GONE);
                holder.waitingView.setVisibility(View.GONE);
                holder.boughtView.setVisibility(View.GONE);
                if (holder.claimView != null) {
                    holder.claimView.setVisibility(View.VISIBLE);
                    // The listener is attached only inside the null check, so a row without a
                    // claim view cannot reach receiveCallback.
                    holder.claimView.setOnClickListener(new View.OnClickListener() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(AntilazyLoad.class);
                            }
                        }

                        @Override
                        public void onClick(View v) {
                            receiveCallback.onActionResult(1, gearBean);
                        }
                    });
                }
                break;

            // No visibility is touched here, so the row keeps whatever its previous binding left.
            default:
                break;
        }
    }
}
