/*
 * Drives a payment screen for one pre-order. It shows the amount, game and user, and lets the user
 * pick a pay type from a grid and a voucher; for the coin pay type it also offers one of three
 * balance options. It keeps the final-amount line and the pay button in step with those choices.
 * The PayFlow presenter owns the pre-order and the chosen voucher, and the activity reads both
 * whenever it recomputes totals. Setup must run data, views, listeners and then default selection,
 * because the default checkbox selection fires the checked-change listener that computes the first
 * totals. Every result hook for the pay channels ends in one of four callBack methods, which
 * report a purchase event, tear down shared state, finish the screen and notify the registered pay
 * callback.
 */
package com.norlatro.layout.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.imageloader.ImageRequestListener;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseActivity;
import com.norlatro.layout.adapter.PayTypeAdapter;
import com.norlatro.layout.bean.AdvertInfo;
import com.norlatro.layout.bean.PayInfo;
import com.norlatro.layout.bean.PayVoucher;
import com.norlatro.layout.bean.PreOrderInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.SelectVoucherCallBack;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.dialogmanager.LinkOpener;
import com.norlatro.layout.dialogmanager.CallbackManager;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.login.PayFlow;
import com.norlatro.layout.request.report.ActionReporter;
import com.norlatro.layout.util.MathUtils;
import com.norlatro.layout.util.DateUtils;
import com.norlatro.layout.util.DensityUtils;
import com.norlatro.layout.widget.gif.GifView;
import com.norlatro.messagecollect.CollectManager;

/**
 * 支付界面
 */
public class PayCenter$TransPluginActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Built in initData from the pre-order in the intent; the voucher it holds is subtracted first
     * in every total calculation below.
     */
    public PayFlow mPresenter;//支付流程

    //view
    public ScrollView mSvContent;// 内容布局
    public TextView mTvOrderAmount;// 充值金额
    public TextView mTvGameName;// 游戏名
    public TextView mTvUserName;// 用户名
    public View mViewVoucherNoData;//无可用代金卷
    public View mViewVoucher;// 代金卷点击层
    public View mViewVoucherHasData;// 有代金卷数据布局
    public View mViewVoucherNoSelect;// 有代金卷未选择布局
    public TextView mTvVoucherName;// 代金卷名称
    public TextView mTvVoucherAmount;// 代金卷金额
    public View mViewCoinAll;// 币种选择总布局
    /**
     * Shown and hidden together with mViewCoinAll in selectPayType.
     */
    public View mViewCoinAllShadow;
    public View mViewCoin;// 币种布局
    public View mViewCoinZs;// 赠送币布局
    public View mViewCoinMix;// 混合币布局
    public View mViewCoinFrozen;// 冻结币
    public View mViewCoinFrozenZs;// 冻结赠送币
    public CheckBox mCbCoinSelect;// 币种选择
    public CheckBox mCbCoinSelectZs;// 赠送币种选择
    public CheckBox mCbCoinSelectMix;// 混合币种选择
    public TextView mTvCoinLable;// 币种标题
    public TextView mTvCoinAmount;// 币种余额
    public TextView mTvCoinAmountZs;// 赠送币余额
    public ImageView mIvMixCoinDes;// 混合币说明
    /**
     * Its measured width, less 30 dp, is the width used for the advert height calculation in
     * showAdvert.
     */
    public LinearLayout mLayoutSelect;
    public TextView mTvFinalDetail;// 最终支付金额详情
    public TextView mTvFinalAmount;// 最终支付金额
    public TextView mTvCommit;// 提交
    public ImageView mIvCommitShadow;// 提交阴影
    public GridView mGvPay;// 支付方式选择
    public GifView mIvAdvert;// 广告图

    @Override
    public View getContentView() {
        // Makes the window background transparent and keeps the screen open on outside touches;
        // the layout name is chosen from the static screen orientation in ServerConfig.
        getWindow().setBackgroundDrawable(ReflectResource.getInstance(this).getDrawable("mixsdk_background_transparent"));
        setFinishOnTouchOutside(false);
        return ServerConfig.screenOrientation == ScreenType.SCREEN_LAND? ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_pay_land"):ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_pay");
    }

    @Override
    public void initActivity() {
        // Order matters: initData creates mPresenter, which initView reads. Listeners must be
        // attached before defaultSelectCoinType, because its setChecked calls are what trigger
        // onCheckedChanged to fill in the final amount and the pay button.
        initData();
        initView();
        initListener();
        defaultSelectCoinType();
        mPresenter.loadAdvert();
    }

    private void initData() {
        // getSerializableExtra returns null when the extra is absent, and that null is passed to
        // PayFlow unchanged.
        PreOrderInfo orderInfo = (PreOrderInfo) getIntent().getSerializableExtra("pre_order_info");
        mPresenter = new PayFlow(this, orderInfo);
    }

    private void initView() {
        mSvContent = (ScrollView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_scv_content");
        mTvOrderAmount = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_tv_amount");
        mTvGameName = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_tv_gamename");
        mTvUserName = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_tv_username");
        mViewVoucher = ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_layout_voucher_name");
        mViewVoucherHasData = ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_layout_voucher_has_data");
        mViewVoucherNoData = ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_tv_voucher_no_data");
        mViewVoucherNoSelect = ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_tv_voucher_no_select");
        mTvVoucherName = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_tv_voucher_name");
        mTvVoucherAmount = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_tv_voucher_amount");
        mViewCoinAll = ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_layout_coin_all");
        mViewCoinAllShadow = ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_iv_coin_all_shadow");
        mViewCoin = ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_layout_coin");
        mViewCoinZs = ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_layout_zscoin");
        mViewCoinMix = ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_layout_mixcoin");
        mTvCoinLable = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView,"mixsdk_pay_tv_coin_lable");
        mTvCoinAmount = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_tv_coin_amount");
        mTvCoinAmountZs = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_tv_zscoin_amount");
        mViewCoinFrozen = ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_tv_coin_amount_frozen");
        mViewCoinFrozenZs = ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_tv_zscoin_amount_frozen");
        mCbCoinSelect = (CheckBox) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_cb_coin_select");
        mCbCoinSelectZs = (CheckBox) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_cb_zscoin_select");
        mCbCoinSelectMix = (CheckBox) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_cb_mixcoin_select");
        mIvMixCoinDes = (ImageView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_iv_mixcoin_des");
        mLayoutSelect = (LinearLayout) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_layout_select");
        mTvFinalDetail = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_tv_final_detail");
        mTvFinalAmount = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_tv_final_amount");
        mTvCommit = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_tv_commit");
        mIvCommitShadow = (ImageView)ReflectResource.getInstance(this).getWidgetView(mContentView,"mixsdk_pay_iv_commit_shadow");
        mGvPay = (GridView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_grid_type_lable");
        mIvAdvert = (GifView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pay_iv_advert");
        //设置默认值
        setTitleText("充值中心");
        // Falls back to a fixed label when the session has no coin name; otherwise the label is
        // the coin name plus the balance suffix.
        mTvCoinLable.setText(TextUtils.isEmpty(SessionHolder.getNowTimeInfo().getPfmCoinName()) ? "平台币余额："
                : SessionHolder.getNowTimeInfo().getPfmCoinName() + "余额：");
        mTvOrderAmount.setText(String.valueOf(mPresenter.getPreOrder().getAmount()));
        mTvGameName.setText(mPresenter.getPreOrder().getPidName());
        if (SessionHolder.getUserInfo() != null) {
            mTvUserName.setText(SessionHolder.getUserInfo().getUserName());
        }
        // The column count follows the number of pay types only for two to four entries; with one
        // entry, or five or more, the grid keeps the column count from its layout.
        if(mPresenter.getPreOrder().getPayList().size() > 1 && mPresenter.getPreOrder().getPayList().size() < 5){
            mGvPay.setNumColumns(mPresenter.getPreOrder().getPayList().size());
        }
        mGvPay.setAdapter(new PayTypeAdapter(PayCenter$TransPluginActivity.this, mPresenter.getPreOrder().getPayList()));
        // Voucher state is set up here, before the default coin selection, so the first computed
        // total already includes the voucher.
        initSelectVoucher();
    }

    private void initListener() {
        setBackOnClickListener(this);
        mViewVoucher.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);
        // In onClick this listener does nothing, since onClick has no branch for the advert view;
        // showAdvert replaces it with a listener that opens the advert link.
        mIvAdvert.setOnClickListener(this);
        mIvMixCoinDes.setOnClickListener(this);
        mViewCoin.setOnClickListener(this);
        mViewCoinZs.setOnClickListener(this);
        mViewCoinMix.setOnClickListener(this);
        mCbCoinSelect.setOnCheckedChangeListener(this);
        mCbCoinSelectZs.setOnCheckedChangeListener(this);
        mCbCoinSelectMix.setOnCheckedChangeListener(this);
        mGvPay.setOnItemClickListener(this);
    }

    public void showAdvert(final AdvertInfo info) {
        // The advert is made visible only when there is an image URL; otherwise the view keeps the
        // visibility from its layout.
        if(info != null && !TextUtils.isEmpty(info.getCarouselImage())){
            mIvAdvert.setVisibility(View.VISIBLE);
            // The height keeps a 96:241 height-to-width ratio of the available width; for example,
            // a width of 482 px gives 482*96/241 = 192 px. When mLayoutSelect has not been
            // measured yet, the width is not positive and the layout's height is kept.
            int maxWidth = mLayoutSelect.getMeasuredWidth()-DensityUtils.dip2px(getBaseContext(),30);
            if(maxWidth > 0){
            	ViewGroup.LayoutParams layoutParams = mIvAdvert.getLayoutParams();
            	layoutParams.height = (int)MathUtils.div(MathUtils.mul(96.0, maxWidth),241.0);
            	mIvAdvert.setLayoutParams(layoutParams);
            }
            // On success the downloaded file path is handed to the GifView; both success and
            // failure use the same default drawable as the fallback.
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(new ImageRequestListener() {
                @Override
                public boolean onResourceReady(String path, Bitmap resource) {
                    mIvAdvert.setGifImageByPath(path,1, ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getDrawable("mixsdk_ic_default"));
                    return true;
                }
                @Override
                public boolean onLoadFailed(Drawable errorDrawable) {
                    mIvAdvert.setDefaultDrawable(ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getDrawable("mixsdk_ic_default"));
                    return true;
                }
            }, info.getCarouselImage(), mIvAdvert,true);
            mIvAdvert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks do nothing when there is no link; otherwise an action report is sent
                    // before the link is opened.
                    if(TextUtils.isEmpty(info.getCarouselLink())){
                        return;
                    }
                    new ActionReporter(getBaseContext()).report(null, "7");
                    LinkOpener.openLink(PayCenter$TransPluginActivity.this, "", info.getCarouselLink(), false, -1, false);
                }
            });
        }
    }

    /**
     * Shows the voucher row only when getPidVouBanned equals "1". For any other value, including
     * null, the row is hidden and the presenter's voucher is cleared, so no voucher amount is
     * subtracted later.
     */
    public void initSelectVoucher() {
        if ("1".equals(mPresenter.getPreOrder().getPidVouBanned())) {
            mViewVoucher.setVisibility(View.VISIBLE);
            defaultSelectVoucher();
        } else {
            mViewVoucher.setVisibility(View.GONE);
            mPresenter.setVoucher(null);
        }
    }

    /**
     * Picks the first voucher whose use status is "1" and marks it selected. The three voucher
     * sub-views are switched so that exactly one of the no-data, selected and not-selected views
     * is visible.
     */
    public void defaultSelectVoucher() {
        if (mPresenter.getPreOrder().getVoucherList() == null || mPresenter.getPreOrder().getVoucherList().size() == 0) {
            mViewVoucherHasData.setVisibility(View.GONE);
            mViewVoucherNoSelect.setVisibility(View.GONE);
            mViewVoucherNoData.setVisibility(View.VISIBLE);
        } else {
            // Cleared first so that, when no voucher qualifies, the null check below shows the
            // not-selected state.
            mPresenter.setVoucher(null);
            for (PayVoucher voucherInfo : mPresenter.getPreOrder().getVoucherList()) {
                if ("1".equals(voucherInfo.getVoucher_use_status())) {
                    voucherInfo.setIsSelect("1");
                    mPresenter.setVoucher(voucherInfo);
                    mViewVoucherHasData.setVisibility(View.VISIBLE);
                    mViewVoucherNoSelect.setVisibility(View.GONE);
                    mViewVoucherNoData.setVisibility(View.GONE);
                    mTvVoucherName.setText(mPresenter.getVoucher().getType_name());
                    // The amount text is blanked; the voucher amount appears only in the detail
                    // line built in onCheckedChanged and selectPayType.
                    mTvVoucherAmount.setText("");
                    break;
                }
            }
            if (mPresenter.getVoucher() == null) {
                mViewVoucherHasData.setVisibility(View.GONE);
                mViewVoucherNoSelect.setVisibility(View.VISIBLE);
                mViewVoucherNoData.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Prefers the pay entry with id 3, which is the entry that selectPayType treats as opening the
     * coin panel. That entry is marked selected, and firstSelectCoin then checks a box, which
     * computes the totals through onCheckedChanged. Without such an entry, position 0 is selected,
     * so the pay list must not be empty.
     */
    private void defaultSelectCoinType() {
        boolean hasPlatformCoin = false;
        for (int i = 0; i < mPresenter.getPreOrder().getPayList().size(); i++) {
            PayInfo payInfo = mPresenter.getPreOrder().getPayList().get(i);
            if (3 == payInfo.getId()) {
                // Other entries' flags are left as they came from the pre-order, unlike
                // selectPayType, which sets every other entry to "0".
                payInfo.setIsSelect("1");
                ((PayTypeAdapter)mGvPay.getAdapter()).notifyDataSetChanged();
                firstSelectCoin();//默认选择币种
                hasPlatformCoin = true;
                break;
            }
        }
        if (!hasPlatformCoin) {
            selectPayType(0, true);
        }
        scrollTop();
    }

    /**
     * Scrolls the content back to its top 500 ms after being posted, after the default selections
     * above have changed the layout.
     */
    private void scrollTop(){
        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSvContent.scrollTo(0,0);
            }
        },500);
    }

    private void firstSelectCoin() {
        // With no balance data, only the platform-coin row is shown, checked, with balance 0.
        // onCheckedChanged checks for missing balance data before reading getBiData().
        if (mPresenter.getPreOrder().getBiData() == null) {
            mViewCoin.setVisibility(View.VISIBLE);
            mViewCoinZs.setVisibility(View.GONE);
            mViewCoinMix.setVisibility(View.GONE);
            mCbCoinSelect.setChecked(true);
            mTvCoinAmount.setText("0");
        } else {
            // The gift-coin row shows only for a positive gift balance. When its state is "0", the
            // frozen marker replaces the checkbox, so the row click in onClick cannot select it.
            if(mPresenter.getPreOrder().getBiData().getZSBNum() <= 0){
                mViewCoinZs.setVisibility(View.GONE);
            }else{
                mViewCoinZs.setVisibility(View.VISIBLE);
                if ("0".equals(mPresenter.getPreOrder().getBiData().getZSBState())) {//赠送币币种冻结
                    mViewCoinFrozenZs.setVisibility(View.VISIBLE);
                    mCbCoinSelectZs.setVisibility(View.GONE);
                } else {
                    mViewCoinFrozenZs.setVisibility(View.INVISIBLE);
                    mCbCoinSelectZs.setVisibility(View.VISIBLE);
                }
                mTvCoinAmountZs.setText(String.valueOf(mPresenter.getPreOrder().getBiData().getZSBNum()));
            }
            mViewCoin.setVisibility(View.VISIBLE);
            if ("0".equals(mPresenter.getPreOrder().getBiData().getPTBState())) {//平台币币种冻结
                mViewCoinFrozen.setVisibility(View.VISIBLE);
                mCbCoinSelect.setVisibility(View.GONE);
            } else {
                // INVISIBLE rather than GONE keeps the frozen marker's space in the row.
                mViewCoinFrozen.setVisibility(View.INVISIBLE);
                mCbCoinSelect.setVisibility(View.VISIBLE);
            }
            mTvCoinAmount.setText(String.valueOf(mPresenter.getPreOrder().getBiData().getPTBNum()));
            // The mix row is hidden when either coin is frozen or has no balance; this method
            // never makes it visible when both coins are usable.
            if ("0".equals(mPresenter.getPreOrder().getBiData().getPTBState()) ||
                    "0".equals(mPresenter.getPreOrder().getBiData().getZSBState()) ||
                    mPresenter.getPreOrder().getBiData().getZSBNum() <= 0 ||
                    mPresenter.getPreOrder().getBiData().getPTBNum() <= 0) {//有一方是0不展示混合币种
                mViewCoinMix.setVisibility(View.GONE);
            }
            // Checks the platform-coin box when the platform coin is usable, or when the gift coin
            // is not usable. The gift box is checked only when the platform coin is frozen or
            // empty and the gift row is visible, not frozen and positive; for example, PTBNum 0
            // with ZSBNum 50 and a gift state other than "0" checks the gift box.
            if((mViewCoin.getVisibility() == View.VISIBLE && !"0".equals(mPresenter.getPreOrder().getBiData().getPTBState()) && mPresenter.getPreOrder().getBiData().getPTBNum() > 0)
                    || (mViewCoinZs.getVisibility() != View.VISIBLE || "0".equals(mPresenter.getPreOrder().getBiData().getZSBState()) || mPresenter.getPreOrder().getBiData().getZSBNum() <= 0)){
                mCbCoinSelect.setChecked(true);
            } else {
                mCbCoinSelectZs.setChecked(true);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (!b) {
            return;
        }
        // priceWait starts at the order amount, and each deduction is subtracted with
        // MathUtils.sub in a fixed order: the voucher, then the chosen coin or coins. finalDetail
        // records the same steps as text of the form "amount-deduction-...=".
        double priceWait = mPresenter.getPreOrder().getAmount();//等待支付的支付
        StringBuilder finalDetail = new StringBuilder();
        if(mPresenter.getVoucher() != null){//代金卷
            if (finalDetail.length() == 0) {
                finalDetail.append(DateUtils.formatNumber(mPresenter.getPreOrder().getAmount()));
            }
            // The voucher's type_amount is parsed with Double.parseDouble, so a non-numeric value
            // throws NumberFormatException.
            priceWait = MathUtils.sub(priceWait, Double.parseDouble(mPresenter.getVoucher().getType_amount()));
            finalDetail.append("-");
            finalDetail.append(mPresenter.getVoucher().getType_amount());
        }
        if (compoundButton.getId() == mCbCoinSelect.getId()) {//选择币种
            mCbCoinSelectZs.setChecked(false);
            mCbCoinSelectMix.setChecked(false);
            if (priceWait > 0 && mPresenter.getPreOrder().getBiData() != null &&
                    !"0".equals(mPresenter.getPreOrder().getBiData().getPTBState()) &&
                    mPresenter.getPreOrder().getBiData().getPTBNum()>0) {
                if (finalDetail.length() == 0) {
                    finalDetail.append(DateUtils.formatNumber(mPresenter.getPreOrder().getAmount()));
                }
                double num;
                // A balance larger than the remaining price covers it, rounded up to a whole coin;
                // otherwise the whole balance is used. Example: amount 10, voucher 3 and balance 5
                // give num 5, leaving priceWait 2; a balance of 20 gives num ceil(7) = 7, leaving
                // priceWait 0.
                if (mPresenter.getPreOrder().getBiData().getPTBNum() > priceWait) {
                    num = Math.ceil(priceWait);
                } else {
                    num = mPresenter.getPreOrder().getBiData().getPTBNum();
                }
                finalDetail.append("-");
                finalDetail.append(DateUtils.formatNumber(num));
                priceWait = MathUtils.sub(priceWait, num);
            }
        } else if (compoundButton.getId() == mCbCoinSelectZs.getId()) {//选择赠送币种
            mCbCoinSelect.setChecked(false);
            mCbCoinSelectMix.setChecked(false);
            if(priceWait > 0 &&
                    !"0".equals(mPresenter.getPreOrder().getBiData().getZSBState()) &&
                    mPresenter.getPreOrder().getBiData().getZSBNum()>0) {
                if (finalDetail.length() == 0) {
                    finalDetail.append(DateUtils.formatNumber(mPresenter.getPreOrder().getAmount()));
                }
                double num;
                if (mPresenter.getPreOrder().getBiData().getZSBNum() > priceWait) {
                    num = Math.ceil(priceWait);
                } else {
                    num = mPresenter.getPreOrder().getBiData().getZSBNum();
                }
                finalDetail.append("-");
                finalDetail.append(DateUtils.formatNumber(num));
                priceWait = MathUtils.sub(priceWait, num);
            }
        } else if (compoundButton.getId() == mCbCoinSelectMix.getId()) {//选择混合币种
            mCbCoinSelect.setChecked(false);
            mCbCoinSelectZs.setChecked(false);
            if(priceWait > 0 &&
                    !"0".equals(mPresenter.getPreOrder().getBiData().getPTBState()) &&
                    mPresenter.getPreOrder().getBiData().getPTBNum()>0) {
                if (finalDetail.length() == 0) {
                    finalDetail.append(DateUtils.formatNumber(mPresenter.getPreOrder().getAmount()));
                }
                double ptbNum;
                if (mPresenter.getPreOrder().getBiData().getPTBNum() > priceWait) {
                    ptbNum = Math.ceil(priceWait);
                } else {
                    ptbNum = mPresenter.getPreOrder().getBiData().getPTBNum();
                }
                finalDetail.append("-");
                finalDetail.append(DateUtils.formatNumber(ptbNum));
                priceWait = MathUtils.sub(priceWait, ptbNum);
            }
            if(priceWait > 0 &&
                    !"0".equals(mPresenter.getPreOrder().getBiData().getZSBState()) &&
                    mPresenter.getPreOrder().getBiData().getZSBNum()>0) {
                if (finalDetail.length() == 0) {
                    finalDetail.append(DateUtils.formatNumber(mPresenter.getPreOrder().getAmount()));
                }
                double zsbNum;
                if (mPresenter.getPreOrder().getBiData().getZSBNum() > priceWait) {
                    zsbNum = Math.ceil(priceWait);
                } else {
                    zsbNum = mPresenter.getPreOrder().getBiData().getZSBNum();
                }
                finalDetail.append("-");
                finalDetail.append(DateUtils.formatNumber(zsbNum));
                priceWait = MathUtils.sub(priceWait, zsbNum);
            }
        }
        // Rounding up can overshoot: amount 9.5 with a balance of 20 deducts 10 and leaves -0.5,
        // which is shown as "0".
        if(priceWait < 0){
            mTvFinalAmount.setText("0");
        }else{
            mTvFinalAmount.setText(DateUtils.formatNumber(Math.abs(priceWait)));
        }
        // The detail line stays empty when nothing was deducted, so a bare "10=" never appears.
        if (finalDetail.length() == 0) {
            mTvFinalDetail.setText("");
        } else {
            finalDetail.append("=");
            mTvFinalDetail.setText(finalDetail);
        }
        // Pay is enabled only when the deductions cover the whole price; otherwise the button is
        // disabled, gets the yellow shadow and asks the user to recharge.
        if (priceWait <= 0) {
            mTvCommit.setEnabled(true);
            mIvCommitShadow.setBackground(ReflectResource.getInstance(this).getDrawable("mixsdk_bg_shadow_1"));
            mTvCommit.setText("立即支付");
        } else {
            mTvCommit.setEnabled(false);
            mIvCommitShadow.setBackground(ReflectResource.getInstance(this).getDrawable("mixsdk_bg_shadow_yellow"));
            mTvCommit.setText("余额不足请先充值");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed. Cancelling happens only after the user confirms in the exit
        // dialog, which is dismissed before callBackCancel runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogManager2.getInstance().showExitPayDialog(PayCenter$TransPluginActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager2.getInstance().dismissExitPayDialog();
                    callBackCancel();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back icon gets the same confirmation dialog as the hardware back key.
        if (id == mImgBack.getId()) {
            DialogManager2.getInstance().showExitPayDialog(PayCenter$TransPluginActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager2.getInstance().dismissExitPayDialog();
                    callBackCancel();
                }
            });
        } else if (id == mViewVoucher.getId()) {//选择代金券
            // The dialog receives the voucher list and the order amount; its callback switches the
            // voucher views the same way defaultSelectVoucher does.
            DialogManager2.getInstance().showVoucherDialog(PayCenter$TransPluginActivity.this,
                    mPresenter.getPreOrder().getVoucherList(),
                    mPresenter.getPreOrder().getAmount(),
                    new SelectVoucherCallBack() {
                        @Override
                        public void onSelectDataResult(PayVoucher voucher) {
                            if (voucher == null) {
                                mPresenter.setVoucher(null);
                                mViewVoucherHasData.setVisibility(View.GONE);
                                mViewVoucherNoSelect.setVisibility(View.VISIBLE);
                                mViewVoucherNoData.setVisibility(View.GONE);
                            } else {
                                mPresenter.setVoucher(voucher);
                                mViewVoucherHasData.setVisibility(View.VISIBLE);
                                mViewVoucherNoSelect.setVisibility(View.GONE);
                                mViewVoucherNoData.setVisibility(View.GONE);
                                mTvVoucherName.setText(mPresenter.getVoucher().getType_name());
                                mTvVoucherAmount.setText("");
                            }
                            // Re-applies the currently flagged pay type without changing any
                            // flags, so the totals include the new voucher. For the coin type this
                            // re-runs onCheckedChanged for whichever box is checked.
                            for (int i = 0; i < mPresenter.getPreOrder().getPayList().size(); i++) {
                                if ("1".equals(mPresenter.getPreOrder().getPayList().get(i).getIsSelect())) {
                                    selectPayType(i, false);
                                    break;
                                }
                            }
                        }
                    });
        } else if (id == mIvMixCoinDes.getId()) {//说明
            DialogManager2.getInstance().showDeductRuleDialog(this);
        } else if (id == mViewCoin.getId()) {//币种布局点击事件，选择平台币
            // A hidden checkbox means the coin is frozen or not offered, so row clicks are
            // ignored.
            if (mCbCoinSelect.getVisibility() != View.VISIBLE) {
                return;
            }
            mCbCoinSelect.setChecked(true);
        } else if (id == mViewCoinZs.getId()) {//赠送币布局点击事件
            if (mCbCoinSelectZs.getVisibility() != View.VISIBLE) {
                return;
            }
            mCbCoinSelectZs.setChecked(true);
        } else if (id == mViewCoinMix.getId()) {//混合币布局点击事件
            if (mCbCoinSelectMix.getVisibility() != View.VISIBLE) {
                return;
            }
            mCbCoinSelectMix.setChecked(true);
        } else if (id == mTvCommit.getId()) {//点击支付事件
            mPresenter.pay();
        }
    }

    /**
     * Maps the checked coin box to a code string, checking the mix box first and then the gift
     * box. In every other case, whether the platform box is checked or no box is checked, it
     * returns the platform code.
     */
    public String getCoinBank(){
        if (mCbCoinSelectMix.isChecked()) {
            return "NORLATRO";
        }else if(mCbCoinSelectZs.isChecked()){
            return "YLZS";
        }else{
            return "YLSDK";
        }
    }

    /**
     * Each of the four result hooks runs the same steps: report the purchase event, close the
     * message dialog, detach the presenter, clear the static app id and key, finish, then notify
     * the registered pay callback if one is set. They differ only in the event's success flag and
     * the callback method they call.
     */
    public void callBackCancel() {
        PreOrderInfo preOrderInfo = mPresenter.getPreOrder();
        if (preOrderInfo != null) {
            // The amount is cast to int, so the fractional part is dropped: 9.5 is reported as 9.
            CollectManager.getInstance().onEventPurchase("", preOrderInfo.getProductName(), "", 1, "", false, (int) preOrderInfo.getAmount());
        }
        DialogManager2.getInstance().dismissMessageDialog();
        cancelPresenter();
        cancelMiniProgram();
        cancelActivity();
        if (CallbackManager.getInstance().getPayCallBack() != null) {
            CallbackManager.getInstance().getPayCallBack().onPayCancel();
        }
    }

    public void callBackSuccess() {
        PreOrderInfo preOrderInfo = mPresenter.getPreOrder();
        if (preOrderInfo != null) {
            // This is the only hook that reports the purchase event with success set to true.
            CollectManager.getInstance().onEventPurchase("", preOrderInfo.getProductName(), "", 1, "", true, (int) preOrderInfo.getAmount());
        }
        DialogManager2.getInstance().dismissMessageDialog();
        cancelPresenter();
        cancelMiniProgram();
        cancelActivity();
        if (CallbackManager.getInstance().getPayCallBack() != null) {
            CallbackManager.getInstance().getPayCallBack().onPaySuccess();
        }
    }

    public void callBackFail() {
        PreOrderInfo preOrderInfo = mPresenter.getPreOrder();
        if (preOrderInfo != null) {
            CollectManager.getInstance().onEventPurchase("", preOrderInfo.getProductName(), "", 1, "", false, (int) preOrderInfo.getAmount());
        }
        DialogManager2.getInstance().dismissMessageDialog();
        cancelPresenter();
        cancelMiniProgram();
        cancelActivity();
        if (CallbackManager.getInstance().getPayCallBack() != null) {
            CallbackManager.getInstance().getPayCallBack().onPayFailed();
        }
    }

    // 支付确认
    public void callBackChecking() {
        // Reports a non-successful purchase event, like the cancel and fail hooks, but ends with
        // onPayChecking.
        PreOrderInfo preOrderInfo = mPresenter.getPreOrder();
        if (preOrderInfo != null) {
            CollectManager.getInstance().onEventPurchase("", preOrderInfo.getProductName(), "", 1, "", false, (int) preOrderInfo.getAmount());
        }
        DialogManager2.getInstance().dismissMessageDialog();
        cancelPresenter();
        cancelMiniProgram();
        cancelActivity();
        if (CallbackManager.getInstance().getPayCallBack() != null) {
            CallbackManager.getInstance().getPayCallBack().onPayChecking();
        }
    }

    /**
     * Dismisses the presenter's advert and detaches the presenter from this activity; it returns
     * early when the presenter was never created.
     */
    private void cancelPresenter() {
        if (mPresenter == null) {
            return;
        }
        mPresenter.dismissAdvert();
        mPresenter.setActivity(null);
    }

    private void cancelMiniProgram(){
        // These are process-wide static fields, so any later code that reads APP_ID or appKey gets
        // null until they are set again.
        ServerConfig.APP_ID = null;
        ServerConfig.appKey = null;
    }

    private void cancelActivity() {
        finish();
        // The animations are looked up by name among the system resources; getIdentifier returns 0
        // for a name that does not exist, and overridePendingTransition treats 0 as no animation.
        overridePendingTransition(Resources.getSystem().getIdentifier("slide_in_left", "anim", "android"), Resources.getSystem().getIdentifier("slide_out_left", "anim", "android"));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Grid taps always rewrite every entry's selection flag and refresh the adapter.
        selectPayType(i,true);
    }

    /**
     * With the flag true, entry i is marked "1" and all others "0" before the grid refreshes. With
     * the flag false, the flags are left alone and only the coin panel and totals are updated.
     */
    private void selectPayType(int i, boolean isSetDataAndNotifyChange) {
        if (isSetDataAndNotifyChange) {
            for (int j = 0; j < mPresenter.getPreOrder().getPayList().size(); j++) {
                PayInfo payInfo = mPresenter.getPreOrder().getPayList().get(j);
                if (j == i) {
                    payInfo.setIsSelect("1");
                } else {
                    payInfo.setIsSelect("0");
                }
            }
            ((PayTypeAdapter)mGvPay.getAdapter()).notifyDataSetChanged();
        }
        // Id 3 shows the coin panel and recomputes the totals through the box that is already
        // checked, so a voucher change also updates the coin deduction.
        if (3 == mPresenter.getPreOrder().getPayList().get(i).getId()) {//选择币支付方式
            mViewCoinAll.setVisibility(View.VISIBLE);
            mViewCoinAllShadow.setVisibility(View.VISIBLE);
            if (mCbCoinSelect.isChecked()) {
                onCheckedChanged(mCbCoinSelect,true);
            } else if (mCbCoinSelectZs.isChecked()) {
                onCheckedChanged(mCbCoinSelectZs,true);
            }else if (mCbCoinSelectMix.isChecked()) {
                onCheckedChanged(mCbCoinSelectMix,true);
            }else {
                // Handles the case where no box is checked. If the platform coin is frozen and the
                // gift coin is frozen or empty, the full amount is shown and the button asks for
                // another pay type. Otherwise all boxes are cleared and pay stays disabled until a
                // coin is picked.
                if("0".equals(mPresenter.getPreOrder().getBiData().getPTBState()) && ("0".equals(mPresenter.getPreOrder().getBiData().getZSBState()) || mPresenter.getPreOrder().getBiData().getZSBNum() <= 0)){//禁止
                    mTvFinalDetail.setText("");
                    mTvFinalAmount.setText(String.valueOf(mPresenter.getPreOrder().getAmount()));
                    mTvCommit.setText("无法支付，请选择其他支付方式");
                }else{
                    mCbCoinSelect.setChecked(false);
                    mCbCoinSelectZs.setChecked(false);
                    mCbCoinSelectMix.setChecked(false);
                    mTvCommit.setEnabled(false);
                    mIvCommitShadow.setBackground(ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getDrawable("mixsdk_bg_shadow_yellow"));
                    mTvCommit.setText(String.format("请选择%s支付方式", SessionHolder.getNowTimeInfo().getPfmCoinName()));
                }
            }
        } else {
            mViewCoinAll.setVisibility(View.GONE);
            mViewCoinAllShadow.setVisibility(View.GONE);
            // Other pay types deduct only the voucher, and the pay button is enabled whatever
            // amount remains.
            double priceWait = mPresenter.getPreOrder().getAmount();//等待支付的支付
            StringBuilder finalDetail = new StringBuilder();
            if(mPresenter.getVoucher() != null){//代金卷
                if (finalDetail.length() == 0) {
                    finalDetail.append(DateUtils.formatNumber(mPresenter.getPreOrder().getAmount()));
                }
                priceWait = MathUtils.sub(priceWait, Double.parseDouble(mPresenter.getVoucher().getType_amount()));
                finalDetail.append("-");
                finalDetail.append(mPresenter.getVoucher().getType_amount());
            }
            if(priceWait < 0){
                mTvFinalAmount.setText("0");
            }else{
                mTvFinalAmount.setText(DateUtils.formatNumber(Math.abs(priceWait)));
            }
            if (finalDetail.length() == 0) {
                mTvFinalDetail.setText("");
            } else {
                finalDetail.append("=");
                mTvFinalDetail.setText(finalDetail);
            }
            mTvCommit.setEnabled(true);
            mIvCommitShadow.setBackground(ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getDrawable("mixsdk_bg_shadow_1"));
            mTvCommit.setText("立即支付");
        }
    }

    /**
     * Translates the result code in two steps: first to a local type, then to an action. "9000"
     * ends in success, "8000" in checking, "6001" in the cancel dialog, and "4000" and "6002" in
     * failure; any other code leaves type at -1, so nothing happens and the screen stays open.
     */
    public void alipayOver(String responseCode) {
        int type = -1;
        switch (responseCode) {
            case "9000":
                type = 0;
                break;
            case "8000":
                type = 1;
                break;
            case "6001":
                type = 2;
                break;
            case "4000":
                type = 3;
                break;
            case "6002":
                type = 4;
                break;
        }
        switch (type) {
            case 0:
                callBackSuccess();
                break;
            case 1:
                callBackChecking();
                break;
            case 2:
                showCancelPayDialog();
                break;
            case 3:
            case 4:
                callBackFail();
                break;
        }
    }

    /**
     * Matches by substring in a fixed order, so a reason containing both "h5_success" and
     * "h5_fail" counts as success. Each action runs 500 ms later on the content view's queue, and
     * a reason that matches none of the four does nothing.
     */
    public void h5PayOver(String reason) {
        if (reason.contains("h5_success")) {
            mContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callBackSuccess();
                }
            },500);
        } else if (reason.contains("h5_paying")) {
            mContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callBackChecking();
                }
            },500);
        } else if (reason.contains("h5_cancel")) {
            mContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCancelPayDialog();
                }
            },500);
        } else if (reason.contains("h5_fail")) {
            mContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callBackFail();
                }
            },500);
        }
    }

    /**
     * Only the two exact strings below are treated as a return with a result; any other value just
     * sets isJumpToWXMiniProgram. Success and failure are acted on only if an earlier unmatched
     * call has already set the flag.
     */
    public void JumpToWXMiniProgramOverOrPayCallback(String payCallBack){//微信小程序点击跳转或支付回调
        int type = -1;
        switch (payCallBack){
            case "mini_program_normal_back_to_application_and_pay_success":
                type = 0;
                break;
            case "mini_program_normal_back_to_application_and_pay_failure":
                type = 1;
                break;
        }
        switch (type){
            case 0:
                if(isJumpToWXMiniProgram){
                    callBackSuccess();
                }
                break;
            case 1:
                if(isJumpToWXMiniProgram)
                    callBackFail();
                break;
            default:
                isJumpToWXMiniProgram = true;
                break;
        }
    }

    /**
     * Set when an unmatched string reaches the mini program handler, and cleared only when the
     * result dialog's action fires. While it is true, onStop shows a paying message and onRestart
     * shows the result dialog.
     */
    private boolean isJumpToWXMiniProgram;

    @Override
    protected void onRestart() {
        super.onRestart();
        if(isJumpToWXMiniProgram){
            // The result dialog is shown 800 ms after the activity restarts; the Handler is
            // created on the thread running onRestart and posts there.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPayCheckingDialog();
                }
            }, 800);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(isJumpToWXMiniProgram){
            // When the screen stops, any old result dialog is closed and a paying message is
            // shown; showPayCheckingDialog dismisses that message when the user comes back.
            DialogManager2.getInstance().dismissRechargeResultDialog();
            DialogManager2.getInstance().showMessageDialog(PayCenter$TransPluginActivity.this,"正在支付中...");
        }
    }

    private void showPayCheckingDialog(){
        DialogManager2.getInstance().dismissMessageDialog();
        // Returns early so that repeated restarts do not stack a second result dialog.
        if(DialogManager2.getInstance().isRechargeResultDialogShowing())
            return;
        DialogManager2.getInstance().showRechargeResultDialog(this, new ActionCallBack() {
            @Override
            public void onActionResult(int functionCode, Object data) {
                // The flag is cleared before callBackChecking, so later stop and restart events no
                // longer show these dialogs.
                isJumpToWXMiniProgram = false;
                callBackChecking();
            }
        });
    }

    /**
     * The screen stays open until the user presses the dialog's button, which dismisses the dialog
     * and then runs callBackCancel.
     */
    public void showCancelPayDialog() {
        DialogManager2.getInstance().dismissMessageDialog();
        DialogManager2.getInstance().showPayStatusDialog(PayCenter$TransPluginActivity.this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogManager2.getInstance().dismissPayStatusDialog();
                        callBackCancel();
                    }
                });
    }
}
