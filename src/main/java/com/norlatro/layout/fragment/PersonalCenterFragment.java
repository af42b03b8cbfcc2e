/*
 * Shows the signed-in user's profile summary (name, account, gift, voucher and coin counts,
 * avatar) and routes taps to child pages or dialogs. initFragment binds views, wires listeners,
 * builds one shared ActionCallBack and may start a UserInfoRequest. Later fetches come from
 * onSelected on the first selection, from the login observer after a "success" event, or from
 * initData when needReload was set while not resumed. Each new fetch cancels the previous request
 * and reuses the same callback, which fills the views. onSelected and onUnselected measure time
 * spent on this page and report it, and onDestroy cancels the request and detaches the login
 * observer and red-dot callback.
 */
package com.norlatro.layout.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFragment;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.FloatItemInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.ActivityStack;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.dialogmanager.FloatCallbackManager;
import com.norlatro.layout.dialogmanager.PhoneDialogManager;
import com.norlatro.layout.dialogmanager.ServiceDialogManager;
import com.norlatro.layout.fragment2.MessageCenterFragment;
import com.norlatro.layout.account.SettingFragment;
import com.norlatro.layout.gift.MyGiftFragment;
import com.norlatro.layout.request.UserInfoRequest;
import com.norlatro.layout.storage.InterfacePreferences;
import com.norlatro.layout.storage.ServiceCenterManager;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.event.EventTracker;
import com.norlatro.layout.widget.CircleImageView;

import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

@SuppressLint("ValidFragment")
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener{

    /**
     * View fields are bound by resource name in initView and stay null until initFragment runs,
     * which is why setUserVisibleHint checks each one before use.
     */
    RelativeLayout headLayout;
    CircleImageView avatarImage;
    TextView nickNameText, accountText;
    LinearLayout giftLayout, voucherLayout, exclusiveGoldLayout, xGoldLayout;
    TextView giftNumText,voucherNumText,exclusiveGoldNumText,xGoldNumText;
    TextView giftNumNewText,voucherNumNewText,zsbNumNewText,ptbNumNewText;
    RelativeLayout tradingCenterLayout,messageCenterLayout,serviceCenterLayout,settingLayout;
    ImageView messageRedPoint,settingRedPoint;
    Button logoutButton;
    ImageView logoutShadow;
    TextView copyAccountText;
    /**
     * Created once in fillUserInfo and passed to every UserInfoRequest, so all fetch paths update
     * the views the same way.
     */
    ActionCallBack actionCallBack;

    private ImageLoader mImageLoader;
    /**
     * Stays true until a user-info result arrives or onSelected starts the first fetch; a tap on
     * the header sets it back to true so the next selection fetches again.
     */
    private boolean firstLoad = true;

    /**
     * Set when onSelected runs while the fragment is not resumed; initData consumes it and fetches
     * once.
     */
    private boolean needReload = false;

    private Observer loginObserver;

    /**
     * Holds the selection start timestamp in milliseconds, which onUnselected overwrites with the
     * elapsed duration.
     */
    private long onLineTimes = 0 ;

    /**
     * The most recent request, kept so it can be cancelled before a new one starts or on destroy.
     */
    UserInfoRequest userInfoRequest;

    /**
     * Builds the shared callback only once; later calls keep the existing instance, so requests
     * already in flight still deliver to it.
     */
    private void fillUserInfo(){
        if(actionCallBack == null){
            actionCallBack = new ActionCallBack(){

                @Override
                public void onActionResult(int resultCode, Object result) {
                    // Any result, success or not, clears firstLoad and hides the empty layout, so
                    // a failed first load is not started again by onSelected.
                    firstLoad = false;
                    hideEmptyLayout();
                    if(resultCode == 1){
                        // Only result code 1 carries a UserInfo; other codes leave the previously
                        // shown text untouched.
                        UserInfo userInfo = (UserInfo)result;
                        // Falls back to the user name when the nickname is empty, e.g. nickname ""
                        // and user name "abc" shows "abc".
                        nickNameText.setText(TextUtils.isEmpty(userInfo.getNikeName()) ? userInfo.getUserName() :
                                userInfo.getNikeName());
                        accountText.setText(new StringBuffer("").append(userInfo.getUserName()));
                        giftNumText.setText(new StringBuffer("礼包"));
                        voucherNumText.setText(new StringBuffer("代金券"));
                        exclusiveGoldNumText.setText(new StringBuffer("专属币"));
                        // The fourth label comes from the session's platform coin name rather than
                        // a fixed string.
                        xGoldNumText.setText(new StringBuffer(SessionHolder.getNowTimeInfo().getPfmCoinName()));
                        giftNumNewText.setText(new StringBuffer().append("0".equals(userInfo.getGiftNum()) ? "0" : userInfo.getGiftNum()));
                        voucherNumNewText.setText(new StringBuffer().append("0".equals(userInfo.getVoucherNum()) ? "0" : userInfo.getVoucherNum()));
                        zsbNumNewText.setText(new StringBuffer(userInfo.getZSB().getZSBNum() == 0 ? "0" : String.valueOf(userInfo.getZSB().getZSBNum())));
                        ptbNumNewText.setText(new StringBuffer(userInfo.getPTB().getPTBNum() == 0 ? "0" : String.valueOf(userInfo.getPTB().getPTBNum())));
                        // Banned status "1" shows the message red point and "0" hides it; any
                        // other value leaves its visibility as it was.
                        if ("0".equals(userInfo.getBannedStatus())) {
                            messageRedPoint.setVisibility(View.GONE);
                        } else if ("1".equals(userInfo.getBannedStatus())) {
                            messageRedPoint.setVisibility(View.VISIBLE);
                        }
                        // Only absolute http or https URLs are loaded; a null or other value keeps
                        // whatever image is already shown.
                        if (userInfo.getAvatarPicture() != null && (userInfo.getAvatarPicture().startsWith("http://") || userInfo.getAvatarPicture().startsWith("https://"))) {
                            mImageLoader.loadImage(userInfo.getAvatarPicture(), avatarImage, true);
                        }
                    }
                }

            };
        }
    }

    /**
     * The observer is registered on the shared EventTracker until onDestroy removes it, and only
     * the exact String "success" triggers a reload.
     */
    private void observeLogin() {
        loginObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (arg instanceof String && "success".equals(arg)) {
                    reloadUserInfo();
                }
            }
        };
        EventTracker.getInstance().addObserver(loginObserver);
    }

    /**
     * Refetches only if a request was made before; until then this does nothing and the first load
     * is left to onSelected or initData.
     */
    private void reloadUserInfo() {
        if(userInfoRequest != null){
            userInfoRequest.cancelTask();
            showLoading();
            userInfoRequest = new UserInfoRequest(getContext());
            if(actionCallBack != null){
                userInfoRequest.fetchUserInfo(null, actionCallBack);
            }
        }
    }

    /**
     * Called from initFragment; fetches only when onSelected earlier arrived while not resumed,
     * and clears the flag so the fetch is not repeated.
     */
    private void initData() {
        if (needReload) {
            needReload = false;
            if(userInfoRequest != null){
                userInfoRequest.cancelTask();
            }
            showLoading();
            userInfoRequest = new UserInfoRequest(getContext());
            // actionCallBack is already set here because initFragment calls fillUserInfo just
            // before initData.
            userInfoRequest.fetchUserInfo(null, actionCallBack);
        }
    }

    private void initListener() {
        headLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        voucherLayout.setOnClickListener(this);
        exclusiveGoldLayout.setOnClickListener(this);
        xGoldLayout.setOnClickListener(this);
        tradingCenterLayout.setOnClickListener(this);
        messageCenterLayout.setOnClickListener(this);
        serviceCenterLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        copyAccountText.setOnClickListener(this);
        // The login observer is registered from here, once per initFragment call.
        observeLogin();
        // showCode is passed straight to setVisibility, so callers must send a View visibility
        // constant such as View.VISIBLE or View.GONE; onDestroy clears this callback.
        FloatCallbackManager.getInstance().setRedDotShowCallback(new PointVisibilityCallBack() {
            @Override
            public void onShow(int showCode) {
                settingRedPoint.setVisibility(showCode);
            }
        });
    }

    private void initView() {
        // Every lookup goes through ReflectResource on mContentView, so the layout from
        // getContentView must already be inflated.
        headLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_head_body");
        avatarImage = (CircleImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_iv_head");
        nickNameText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_nick_name");
        accountText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_account");
        giftLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_llay_item_gift");
        voucherLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_llay_item_voucher");
        exclusiveGoldLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_llay_item_exclusive_gold");
        xGoldLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_llay_item_x_gold");
        giftNumText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_gift_num");
        voucherNumText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_voucher_num");
        exclusiveGoldNumText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_exclusive_gold_num");
        xGoldNumText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_x_gold_num");
        giftNumNewText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_gift_num_new");
        voucherNumNewText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_voucher_num_new");
        zsbNumNewText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_exclusive_gold_num_new");
        ptbNumNewText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_x_gold_num_new");
        // The count views are forced visible whatever the layout's default visibility is.
        giftNumNewText.setVisibility(View.VISIBLE);
        voucherNumNewText.setVisibility(View.VISIBLE);
        zsbNumNewText.setVisibility(View.VISIBLE);
        ptbNumNewText.setVisibility(View.VISIBLE);
        tradingCenterLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_trading_center");
        messageCenterLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_message_center");
        serviceCenterLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_service_center");
        settingLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_setting");
        messageRedPoint = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_listitem_right_redpoint_xxzx");
        settingRedPoint = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_listitem_right_redpoint_sz");
        logoutButton = (Button) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_btn_logout");
        logoutShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_btn_logout_shadow");
        copyAccountText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_copy_account");
        setTitleText("个人中心");
        // When logEnabled is false the logout button and its shadow are hidden, so no logout tap
        // can reach onClick.
        if (!ServerConfig.logEnabled) {
            logoutButton.setVisibility(View.GONE);
            logoutShadow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelected() {
        // Records the start of this selection for the duration computed in onUnselected.
        onLineTimes = System.currentTimeMillis();
        // The first selection while resumed starts the fetch; if not resumed, needReload defers it
        // to initData. A selection with firstLoad already false fetches nothing.
        if (firstLoad && resumed) {
            firstLoad = false;
            if (userInfoRequest != null) {
                userInfoRequest.cancelTask();
            }
            showLoading();
            // fillUserInfo does nothing if the callback exists, so calling it here guarantees a
            // non-null callback for fetchUserInfo.
            fillUserInfo();
            // Without a fragment context the request falls back to the Float$TransPluginActivity
            // instance held in ActivityStack.
            userInfoRequest = new UserInfoRequest(getContext() == null ?
                    ActivityStack.getInstance().getActivity(Float$TransPluginActivity.class.getName()) : getContext());
            userInfoRequest.fetchUserInfo(null, actionCallBack);
        } else if (!resumed) {
            needReload = true;
        }
    }

    @Override
    public void onUnselected() {
        // Reports only while resumed. E.g. selected at 1,000,000 ms and unselected at 1,090,000 ms
        // gives 90,000 ms, uploaded as "90" seconds if it exceeds defaultDelayMillis.
        if (resumed) {
            onLineTimes = System.currentTimeMillis() - onLineTimes;
            // If onSelected never set a start time, the difference is close to the current epoch
            // time, far above 500000000, so nothing is sent.
            if(onLineTimes < 500000000 && onLineTimes > defaultDelayMillis && getContext() != null){
                PhoneDialogManager.getInstance().uploadOnlineStat(getContext(), "4",String.valueOf(onLineTimes/1000));
            }
        }
    }

    @Override
    public View getContentView() {
        // Picks the landscape or portrait layout by the configured screen orientation.
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
            return (ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_personal_center_land"));
        } else {
            return (ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_personal_center"));
        }
    }

    /**
     * Order matters: the image loader must exist before the callback can load avatars, views must
     * be bound before listeners attach, and fillUserInfo must run before initData passes
     * actionCallBack to a request.
     */
    @Override
    public void initFragment() {
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        initView();
        initListener();
        fillUserInfo();
        initData();
    }

    @Override
    public void onClick(View view) {
        // Branches that open a page set fragment and fall through to goChildFragmentForword;
        // branches that act in place (dialogs, clipboard, service center) return early.
        BaseFragment2 fragment = null;
        int viewId = view.getId();
        if (headLayout.getId() == viewId) {
            // Resetting firstLoad makes the next onSelected while resumed fetch user info again,
            // picking up changes made on the edit page.
            firstLoad = true;
            fragment = new PersonalInfoEditFragment();
        } else if (voucherLayout.getId() == viewId) {
            fragment = new VoucherFragment();
        } else if (exclusiveGoldLayout.getId() == viewId) {
            fragment = new ExclusiveCoinFragment();
        } else if (xGoldLayout.getId() == viewId) {
            // The recharge page opens only after the real-name check dialog reports result code 1;
            // the dialog is dismissed for every result.
            DialogManager2.getInstance().showRealNameCheckDialog(getActivity(), new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object data) {
                    DialogManager2.getInstance().dismissRealNameCheckDialog();
                    if (resultCode == 1) {
                        // The URL is the stored "PAY" value plus "?username=" and the session user
                        // name plus "&pid=" and the device imei, e.g. user "abc" adds
                        // "?username=abc&pid=" then the imei; requireNonNull throws if there is no
                        // session user.
                        String payUrl = InterfacePreferences.getInstance().getString("PAY") + "?username=" + Objects.requireNonNull(SessionHolder.getUserInfo()).getUserName() + "&pid=" + ServerConfig.imei;
                        // The title falls back to the whole URL when the session has no platform
                        // coin name; otherwise it is that name plus a fixed suffix.
                        String title = payUrl;
                        if (!TextUtils.isEmpty(SessionHolder.getNowTimeInfo().getPfmCoinName())) {
                            title = SessionHolder.getNowTimeInfo().getPfmCoinName() + "充值";
                        }
                        RechargeWebFragment rechargeWebFragment = new RechargeWebFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_TITLE", title);
                        bundle.putString("KEY_URL", payUrl);
                        bundle.putBoolean("KEY_SHOW_CLOSE_ALL", false);
                        rechargeWebFragment.setArguments(bundle);
                        ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(rechargeWebFragment);
                    }
                }
            });
            return;
        } else if (tradingCenterLayout.getId() == viewId) {
            fragment = new TradingCenterFragment();
        } else if (logoutButton.getId() == viewId) {
            DialogManager2.getInstance().showLogoutDialog(getContext());
            return;
        } else if ((copyAccountText.getId() == viewId)) {
            try {
                // Strips the label prefix from the shown account text so only the user name is
                // copied; any exception, such as a missing context, is printed and swallowed.
                String userName = accountText.getText().toString().replace("账号：","").replace("账号：","");
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", userName);
                // The success toast appears only when a clipboard service was returned.
                if (cmb != null) {
                    cmb.setPrimaryClip(mClipData);
                    ToastUtils.show("(MixSDK)账号复制成功！");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        } else if (giftLayout.getId() == viewId) {
            fragment = new MyGiftFragment();
        } else if (messageCenterLayout.getId() == viewId) {
            // Opening the message center clears its dot in several places: red-dot state type "3"
            // through ServiceDialogManager, the dot tag of float-ball items with module type "5",
            // the session user's banned status, and the local red point.
            ServiceDialogManager.getInstance().updateRedDotStateSimple(getContext(), "3", null);
            for (FloatItemInfo item : SessionHolder.getFloatInfo().getFloatBallAnother()) {
                if ("5".equals(item.getModuleType())) {
                    item.setDotTag("0");
                }
            }
            UserInfo userInfo = SessionHolder.getUserInfo();
            if (userInfo != null) {
                userInfo.setBannedStatus("0");
                SessionHolder.setUserInfo(userInfo);
            }
            messageRedPoint.setVisibility(View.GONE);
            fragment = new MessageCenterFragment();
        } else if (serviceCenterLayout.getId() == viewId) {
            // The service center opens only if the host activity accepts switching to main item
            // page "6".
            if (((Float$TransPluginActivity) getActivity()).selectMainItemPage("6")) {
                ServiceCenterManager.getInstance().showServiceCenter(getActivity());
            }
            return;
        } else if (settingLayout.getId() == viewId) {
            fragment = new SettingFragment();
        } else {
            return;
        }
        ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
    }

    @Override
    public void onDestroy() {
        // Cancels the pending fetch and detaches the login observer and red-dot callback so the
        // shared singletons stop calling into this fragment's views.
        super.onDestroy();
        if (userInfoRequest != null) {
            userInfoRequest.cancelTask();
        }
        // deleteObserver is skipped when the tracker has no observers at all.
        if (EventTracker.getInstance().countObservers() > 0) {
            EventTracker.getInstance().deleteObserver(loginObserver);
        }
        FloatCallbackManager.getInstance().setRedDotShowCallback(null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (nickNameText != null) {
                nickNameText.invalidate();
            }
            if (accountText != null) {
                accountText.invalidate();
            }
            if (giftNumText != null) {
                giftNumText.invalidate();
            }
            if (voucherNumText != null) {
                voucherNumText.invalidate();
            }
            if (exclusiveGoldNumText != null) {
                exclusiveGoldNumText.invalidate();
            }
            if (xGoldNumText != null) {
                xGoldNumText.invalidate();
            }
            if (giftNumNewText != null) {
                giftNumNewText.invalidate();
            }
            if (voucherNumNewText != null) {
                voucherNumNewText.invalidate();
            }
            if (zsbNumNewText != null) {
                zsbNumNewText.invalidate();
            }
            if (ptbNumNewText != null) {
                ptbNumNewText.invalidate();
            }
            if (copyAccountText != null) {
                copyAccountText.invalidate();
            }
            if (logoutButton != null) {
                logoutButton.invalidate();
            }
        }
    }
}
