/*
 * Shows one gift package's details and lets the user claim it. onCreate reads the gift id from the
 * arguments. onCreateView inflates a layout chosen by orientation, looks up the widgets and starts
 * the details request, whose result bindGiftDetails writes into giftDetails, giftNumber and the
 * views. The claim button uses the stored count: zero opens an out-of-stock dialog, otherwise user
 * info is fetched and the claim runs only when a bound phone exists, or after the phone-binding
 * screen returns. Each request field keeps one task, cancelled before a replacement and in
 * onDestroy.
 */
package com.norlatro.layout.gift;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.giftcenter.GetGiftBean;
import com.norlatro.layout.bean.giftcenter.GiftDetailsBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialog.MessageDialog;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.account.BindPhoneFragment;
import com.norlatro.layout.request.UserInfoRequest;
import com.norlatro.layout.request.gift.GiftDetailsTask;
import com.norlatro.layout.request.gift.GiftReceiveTask;
import com.norlatro.layout.storage.ServiceCenterManager;
import com.norlatro.layout.util.event.EventTracker;

/**
 * 礼包详情界面
 */
public class GiftDetailsFragment extends BaseFragment2 {
    private GiftDetailsTask giftDetailsTask;
    private GiftReceiveTask receiveGiftTask;
    private MessageDialog tipDialog;
    private TextView giftNameText;
    private TextView effectiveDateText;
    private TextView contentText;
    private TextView methodText;
    private TextView giftCodeText;
    private TextView getGiftButton;

    private RelativeLayout giftCodeLayout;
    private LinearLayout effectiveDateLayout;
    private LinearLayout methodLayout;
    private LinearLayout contentLayout;

    private ImageView giftCodeShade;
    private ImageView effectiveDateShade;
    private ImageView methodShadow;
    private ImageView contentShadow;
    private ImageView getGiftShade;

    private Space bottomSpace;

    private GiftDetailsBean giftDetails;
    private String giftId;
    /**
     * Starts at "0", so a tap before the details arrive takes the out-of-stock branch rather than
     * claiming; bindGiftDetails replaces it with the server's count string.
     */
    private String giftNumber = "0";
    /**
     * Called with code 1 and an empty string after each successful claim; MyGiftFragment sets it
     * so the claim makes its list refresh.
     */
    private ActionCallBack resultCallBack;
    private UserInfoRequest userInfoLoader;

    public void setResultCallback(ActionCallBack callBack) {
        this.resultCallBack = callBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id must be supplied under "giftId" in the arguments and is sent unchanged to both
        // the details request and the claim request.
        giftId = getArguments().getString("giftId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The orientation flag picks one of two layouts by resource name; initView looks up the
        // same widget names in either, so both layouts must define all of them.
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND)
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_gift_details_land");
        else
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_gift_details");
        // initView must run before initData, because the details callback writes into the widgets
        // that initView looks up.
        initBaseView();
        initView();
        initData();
        return mContentView;
    }

    private void initData() {
        loadGiftDetails();
    }

    private void initView() {
        giftNameText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_show_gift_name");

        giftCodeLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_code_layout");
        giftCodeShade = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_code_layout_shade");
        effectiveDateLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_effective_date_layout");
        effectiveDateShade = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_effective_date_layout_shadow");
        methodLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_method_layout");
        methodShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_method_layout_shadow");
        contentLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_content_layout");
        contentShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_content_layout_shadow");

        giftCodeText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_code_text");
        TextView codeCopyText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_code_copy");
        effectiveDateText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_effective_date");
        contentText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_content");
        methodText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gift_method");

        getGiftButton = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_get_gift");
        getGiftShade = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_get_gift_shade");

        bottomSpace = (Space) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_space");
        getGiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides from the last bound count: zero shows a notice offering a support
                // contact, and any other value goes through the phone-binding check before
                // claiming.
                if (Integer.parseInt(giftNumber) == 0) {
                    tipDialog = new MessageDialog(getContext(), "温馨提示",
                            "你来迟了，礼包已经领完了\n请联系客服申请补货", "联系客服", "我知道了",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The support center is opened only when the host activity's
                                    // selectMainItemPage("6") returns true; the dialog is
                                    // dismissed in either case.
                                    if (((Float$TransPluginActivity) getActivity()).selectMainItemPage("6"))
                                        ServiceCenterManager.getInstance().showServiceCenter(getActivity());
                                    tipDialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    });
                    // Besides its two buttons, the notice also closes on back or on a touch
                    // outside it.
                    tipDialog.setCancelable(true);
                    tipDialog.setCanceledOnTouchOutside(true);
                    tipDialog.show();
                } else {
                    checkBindingAndReceive();
                }
            }
        });

        setTitleText("礼包详情");

        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });

        codeCopyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying does nothing until details have loaded, because the dialog also needs
                // the usage text from giftDetails; the code passed is whatever the code view
                // currently shows.
                if (giftDetails == null)
                    return;
                DialogManager2.getInstance().showPasswordDialog(getContext(), giftCodeText.getText().toString(), giftDetails.getGiftMethod(), null);
            }
        });
    }

    private void checkBindingAndReceive() {
        // Cancels any earlier user-info request, so repeated taps leave only the latest one to
        // answer.
        if (userInfoLoader != null) {
            userInfoLoader.cancelTask();
        }
        // The callback dismisses this loading dialog on every result, and onDestroy dismisses it
        // when a request is still pending.
        DialogManager2.getInstance().showMessageDialog(getContext(), "加载中...");
        userInfoLoader = new UserInfoRequest(getContext());
        userInfoLoader.fetchUserInfo(null, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                DialogManager2.getInstance().dismissMessageDialog();
                // Claims only when the request succeeded (code 1) and the user has a non-empty
                // bound phone; a failed request also leads to the binding screen rather than an
                // error.
                if (resultCode == 1 && !TextUtils.isEmpty(((UserInfo) data).getBindingPhone()))
                    receiveGift();
                else
                    goBindPhone();
            }
        });
    }

    private void goBindPhone() {
        BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
        // This callback ignores the result code it receives, so any result reported by the binding
        // screen starts a claim.
        bindPhoneFragment.setResultCallback(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                receiveGift();
            }
        });
        ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(bindPhoneFragment);
    }

    private void receiveGift() {
        // Cancels an earlier claim so only the newest one can update the screen.
        if (receiveGiftTask != null)
            receiveGiftTask.cancelTask();
        receiveGiftTask = new GiftReceiveTask(getContext());
        showLoading();
        receiveGiftTask.receiveGift(giftId, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // The loading view is hidden for every result, but only success changes the
                // screen; on failure the button and layout stay as they were.
                hideEmptyLayout();
                if (resultCode == 1) {
                    GetGiftBean getGiftBean = (GetGiftBean) data;
                    // The returned key is shown at once, then the details are reloaded so the
                    // count and claimed state come from the server; that reload's bind shows the
                    // claimed layout again and rewrites the code with the stored key if the server
                    // reports it claimed.
                    showClaimedLayout();
                    giftCodeText.setText(getGiftBean.getGiftKey());
                    loadGiftDetails();
                    resultCallBack.onActionResult(1, "");

                    //领取成功事件上报
                    EventTracker.getInstance().reportEvent("success");
                }
            }
        });
    }

    private void loadGiftDetails() {
        // Cancels an earlier details request, so after a claim only the newest reload is bound.
        if (giftDetailsTask != null) {
            giftDetailsTask.cancelTask();
        }
        giftDetailsTask = new GiftDetailsTask(getContext());
        showLoading();
        giftDetailsTask.loadGiftDetails(giftId, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                hideEmptyLayout();
                // On failure giftDetails keeps its previous value, which is null on the first
                // load, so the copy action stays inert.
                if (resultCode == 1) {
                    giftDetails = (GiftDetailsBean) data;
                    bindGiftDetails(giftDetails);
                }
            }
        });
    }


    private void bindGiftDetails(GiftDetailsBean giftDetails) {
        giftNumber = giftDetails.getGiftNumber();
        // A zero count relabels the button as a restock request, yellow in landscape and gray in
        // portrait; it stays clickable, and the click handler sends it to the out-of-stock dialog.
        if (Integer.parseInt(giftNumber) == 0) {
            getGiftButton.setText("补货申请");
            if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
                getGiftButton.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_yellow_radius_25"));
                getGiftShade.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_bg_shadow_yellow"));
            } else {
                getGiftButton.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_gray_cccccc_radius_25dp"));
                getGiftShade.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_bg_shadow_gray_radius"));
            }
        } else {
            // Any nonzero count restores the blue claim style, so a later reload with stock undoes
            // the restock look.
            getGiftButton.setText("领 取");
            getGiftButton.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_blue_radius_25"));
            getGiftShade.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_bg_shadow_1"));
        }

        giftNameText.setText(giftDetails.getGiftName());
        // For example, a start of "A" and an end of "B" display as "A至B".
        effectiveDateText.setText(String.format("%s至%s", giftDetails.getGiftStartTime(), giftDetails.getGiftEndTime()));
        // The content and method sections and their shadows hide when their text is empty, each
        // shadow following its own section.
        contentLayout.setVisibility(TextUtils.isEmpty(giftDetails.getGiftContent()) ? View.GONE : View.VISIBLE);
        methodLayout.setVisibility(TextUtils.isEmpty(giftDetails.getGiftMethod()) ? View.GONE : View.VISIBLE);
        methodShadow.setVisibility(TextUtils.isEmpty(giftDetails.getGiftMethod()) ? View.GONE : View.VISIBLE);
        contentShadow.setVisibility(TextUtils.isEmpty(giftDetails.getGiftContent()) ? View.GONE : View.VISIBLE);
        contentText.setText(giftDetails.getGiftContent());
        methodText.setText(giftDetails.getGiftMethod());
        // A claimed gift shows its stored key and hides the claim button; an unclaimed gift hides
        // the code area instead.
        if (giftDetails.isReceiveGift()) {
            showClaimedLayout();
            giftCodeText.setText(giftDetails.getGiftKey());
        } else {
            showUnclaimedLayout();
        }
    }

    /**
     * The code area and the claim button group are shown in opposite states by this method and
     * showClaimedLayout, while the validity date stays visible in both.
     */
    private void showUnclaimedLayout() {
        giftCodeLayout.setVisibility(View.GONE);
        giftCodeShade.setVisibility(View.GONE);
        effectiveDateLayout.setVisibility(View.VISIBLE);
        effectiveDateShade.setVisibility(View.VISIBLE);
        getGiftButton.setVisibility(View.VISIBLE);
        getGiftShade.setVisibility(View.VISIBLE);
        bottomSpace.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the claim button, its shade and the bottom spacer, so a claimed gift can't be claimed
     * again from this screen.
     */
    private void showClaimedLayout() {
        giftCodeLayout.setVisibility(View.VISIBLE);
        giftCodeShade.setVisibility(View.VISIBLE);
        effectiveDateLayout.setVisibility(View.VISIBLE);
        effectiveDateShade.setVisibility(View.VISIBLE);
        getGiftButton.setVisibility(View.GONE);
        getGiftShade.setVisibility(View.GONE);
        bottomSpace.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Cancels each outstanding request and clears its field; the loading dialog is dismissed
        // only with the user-info request, as that is the only request that shows it.
        super.onDestroy();
        if (giftDetailsTask != null) {
            giftDetailsTask.cancelTask();
            giftDetailsTask = null;
        }
        if (receiveGiftTask != null) {
            receiveGiftTask.cancelTask();
            receiveGiftTask = null;
        }
        if (userInfoLoader != null) {
            userInfoLoader.cancelTask();
            userInfoLoader = null;
            DialogManager2.getInstance().dismissMessageDialog();
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }
}
