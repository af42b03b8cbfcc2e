/*
 * Builds the SDK's settings screen and handles its actions. onCreateView inflates a layout chosen
 * by screen orientation, initView binds the widgets by resource name, shows the version label and
 * starts the red-dot and cache-size refreshes, and initListener routes row clicks into onClick.
 * onClick opens the account settings page, the agreement or privacy page, a cache clear or a
 * manual update check. The agreement and privacy red dots are shared state: refreshRedPoints sets
 * them from the server, the two page openers hide them, and hideFloatIfNoRedPoints tells the float
 * callbacks once both are hidden.
 */
package com.norlatro.layout.account;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldanor.Constants;
import com.raldanor.imageloader.ImageLoader;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.hotupdata.FixSharedPreferences;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.AgreementInfo;
import com.norlatro.layout.bean.Protocol;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.FixVersionConstants;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.dialogmanager.FloatCallbackManager;
import com.norlatro.layout.dialogmanager.ServiceDialogManager;
import com.norlatro.layout.fragment.CommonWebFragment;
import com.norlatro.layout.fragment.WebViewFragment;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.request.RealNameStatusRequest;
import com.norlatro.layout.request.UserInfoRequest;
import com.norlatro.layout.action.hotupdate.HotUpdateAction;
import com.norlatro.layout.storage.AccountHelper;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.FileUtils;
import com.norlatro.layout.util.MathUtils;

import java.io.File;

public class SettingFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Clickable rows and labels, all filled by initView from mContentView; they stay null until
     * onCreateView has run.
     */
    LinearLayout accountLayout;

    TextView accountText;
    TextView aboutText;
    TextView accountLabel;
    TextView agreementLabel;
    TextView privacyLabel;
    TextView clearCacheLabel;
    TextView versionLabel;
    RelativeLayout agreementLayout;
    RelativeLayout privacyLayout;
    RelativeLayout clearCacheLayout;
    RelativeLayout versionLayout;
    TextView versionText;
    /**
     * Written only on the UI thread, by the handlers in refreshCacheSize and clearCache2.
     */
    TextView cacheSizeText;

    /**
     * The agreement and privacy dots are set by refreshRedPoints and hidden when their page is
     * opened.
     */
    ImageView agreementRedPoint;
    ImageView privacyRedPoint;
    ImageView versionRedPoint;


    /**
     * Shows a loading dialog, fetches the privacy policy info with request type 3, then either
     * opens it in a child web page or shows an error toast; the dialog is dismissed on both paths.
     */
    private void showPrivacyPolicy() {
        DialogManager2.getInstance().showMessageDialog(getContext(), "加载中...");
        new RealNameStatusRequest(getContext()).refetchRealNameStatus(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                DialogManager2.getInstance().dismissMessageDialog();
                // Only a result code of 1 with non-null data counts as success; the data is then
                // cast to AgreementInfo, so any other type would throw here.
                if (resultCode == 1 && data != null) {
                    AgreementInfo info = (AgreementInfo) data;

                    CommonWebFragment infoFragment = new CommonWebFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "隐私政策");
                    bundle.putString("url", info.getUrl());

                    infoFragment.setArguments(bundle);

                    ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(infoFragment);

                    // Stores the policy's updatedAt under key "4" so the dot state is kept, then
                    // hides the dot and checks whether the float's own dots can go too.
                    ServiceDialogManager.getInstance().updateRedDotStateSimple(getContext(), "4", info.getUpdatedAt());
                    privacyRedPoint.setVisibility(View.GONE);
                    hideFloatIfNoRedPoints();
                } else {
                    String msg = "(MixSDK)隐私政策信息加载失败，请稍后重试";
                    // A non-empty String from the request replaces the default message; any other
                    // failure data keeps the default text.
                    if (data instanceof String && !TextUtils.isEmpty("" + data)) {
                        msg = String.valueOf(data);
                    }
                    ToastUtils.show(msg);
                }
            }
        }, 3);
    }


    /**
     * Works like showPrivacyPolicy, but uses request type 1, state key "5" and a WebViewFragment
     * that is told to show its close button.
     */
    private void showUserAgreement() {
        DialogManager2.getInstance().showMessageDialog(getContext(), "加载中...");
        new RealNameStatusRequest(getContext()).refetchRealNameStatus(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                DialogManager2.getInstance().dismissMessageDialog();
                // The success test and the cast are the same as in showPrivacyPolicy.
                if (resultCode == 1 && data != null) {
                    AgreementInfo info = (AgreementInfo) data;

                    WebViewFragment infoFragment = new WebViewFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString("title", "用户协议");
                    bundle.putString("url", info.getUrl());
                    bundle.putBoolean("is_show_close_btn", true);

                    infoFragment.setArguments(bundle);

                    ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(infoFragment);

                    ServiceDialogManager.getInstance().updateRedDotStateSimple(getContext(), "5", info.getUpdatedAt());
                    agreementRedPoint.setVisibility(View.GONE);
                    hideFloatIfNoRedPoints();
                } else {
                    String msg = "(MixSDK)用户协议信息加载失败，请稍后重试";
                    if (data instanceof String && !TextUtils.isEmpty("" + data)) {
                        msg = String.valueOf(data);
                    }
                    ToastUtils.show(msg);
                }
            }
        }, 1);
    }


    /**
     * Sets both dots from the user info: each dot starts as GONE and is made VISIBLE only when the
     * request returns code 1 with a UserInfo whose new protocol flag for that item is "1".
     */
    private void refreshRedPoints() {
        DialogManager2.getInstance().showMessageDialog(getContext(), "加载中...");
        new UserInfoRequest(getActivity()).fetchUserInfo(null, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                DialogManager2.getInstance().dismissMessageDialog();
                // Defaulting to GONE means a failed request, other data, or a missing protocol
                // hides both dots instead of leaving them as they were.
                int clauseVisible = View.GONE;
                int privacyVisible = View.GONE;
                if (resultCode == 1 && data != null && data instanceof UserInfo) {
                    UserInfo info = (UserInfo) data;
                    if (info.getNewProtocol() != null) {
                        Protocol protocol = info.getNewProtocol();
                        if ("1".equals(protocol.getUser())) {
                            clauseVisible = View.VISIBLE;
                        }
                        if ("1".equals(protocol.getPrivacy())) {
                            privacyVisible = View.VISIBLE;
                        }
                    }
                }
                agreementRedPoint.setVisibility(clauseVisible);
                privacyRedPoint.setVisibility(privacyVisible);
            }
        });
    }

    /**
     * Measures the cache on a worker thread and posts the formatted size back to the thread that
     * called this method, which here is the UI thread from initView.
     */
    private void refreshCacheSize() {
        // The no-argument Handler binds to the calling thread's Looper, so handleMessage runs
        // there and can touch cacheSizeText.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                cacheSizeText.setText((String) msg.obj);
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                String logcatPath = "";
                // Log images folder: on Android Q and later it is under the app's Documents files
                // dir; before Q it is under the external cache when storage is mounted, else under
                // the internal cache.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    logcatPath = MixSDK.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + Constants.LOG_PIC_PATH;
                } else {
                    if ("mounted".equals(Environment.getExternalStorageState())) {
                        logcatPath = MixSDK.getApplicationContext().getExternalCacheDir().getPath() + File.separator + Constants.LOG_PIC_PATH;
                    } else {
                        logcatPath = MixSDK.getApplicationContext().getCacheDir().getPath() + File.separator + Constants.LOG_PIC_PATH;
                    }
                }

                long dbSize = 0;
                try {
                    dbSize = FileUtils.readFileSize(MixSDK.getApplicationContext().getDatabasePath("NorlaTroSDK_SY.db").getAbsoluteFile());
                } catch (Exception e) {
                    // 读取不到数据库文件时，用一个随机值代替
                    dbSize = (long) MathUtils.randomBetween(1000.0, 10000.0);

                }
                // The total is the database file size plus the whole log images folder size.
                long fileSize = dbSize + FileUtils.getDirectorySize(new File(logcatPath));
                // The formatted string travels in msg.obj and is cast back to String in
                // handleMessage.
                Message msg = handler.obtainMessage();
                msg.obj = FileUtils.formatFileSize(fileSize);
                handler.sendMessage(msg);

            }
        }).start();
    }


    /**
     * Clears the image cache and the current account's stored data off the UI thread, then the
     * handler dismisses the dialog, sets the size label to "0M" and shows a success toast.
     */
    private void clearCache2() {
        DialogManager2.getInstance().showMessageDialog(getContext(), "清理中");
        // Created on the calling thread, so the end-of-clear UI updates run there.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogManager2.getInstance().dismissMessageDialog();
                cacheSizeText.setText("0M");
                ToastUtils.show("(MixSDK)清除成功");
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance(3, ImageLoader.Type.LIFO).clearCache(getContext(), false);

                AccountHelper accountHelper = new AccountHelper(getContext());
                accountHelper.clearAccountData(SessionHolder.getUserInfo().getAccount());

                // The what value 1 is not checked by handleMessage; any message ends the clear.
                // The 100 ms delay only postpones the UI update.
                handler.sendEmptyMessageDelayed(1, 100);
            }
        }).start();
    }

    // 协议和隐私政策的小红点都已隐藏时，通知回调把其它地方的小红点也隐藏
    private void hideFloatIfNoRedPoints() {
        // Both dots must be GONE; one visible dot keeps the float's dots as they are. The version
        // dot is not considered.
        if (privacyRedPoint.getVisibility() == View.GONE && agreementRedPoint.getVisibility() == View.GONE) {
            // Each float callback is optional, so each is null-checked before use.
            if (FloatCallbackManager.getInstance().getBuoyShowCallback() != null) {
                FloatCallbackManager.getInstance().getBuoyShowCallback().onShow(View.GONE);
            }
            if (FloatCallbackManager.getInstance().getRedDotShowCallback() != null) {
                FloatCallbackManager.getInstance().getRedDotShowCallback().onShow(View.GONE);
            }
        }
    }


    /**
     * Needs the fields from initView: every row uses this fragment as its click listener, and
     * onClick tells the rows apart by view id.
     */
    private void initListener() {
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });

        accountLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
    }


    /**
     * Every widget is looked up by resource name inside mContentView, so mContentView must already
     * be inflated.
     */
    private void initView() {
        accountLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_account_setting");

        accountText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_setting_tv_item_account");
        aboutText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_setting_tv_item_about");

        accountLabel = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_account_setting_label");
        agreementLabel = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_agreement_label");
        privacyLabel = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_privacy_label");
        clearCacheLabel = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_clear_label");
        versionLabel = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_version_label");

        agreementLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_agreement");
        privacyLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_privacy");
        clearCacheLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_clear_cache");
        versionLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_version");

        versionText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_sdk_version");
        cacheSizeText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_sdk_cache_size_clear_cache");

        agreementRedPoint = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_right_redpoint_agreement");
        privacyRedPoint = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_right_redpoint_privacy");
        versionRedPoint = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_right_redpoint_version");

        setTitleText("设置");
        // Patch version label: a stored patch version is used unless it parses as a number lower
        // than SDK_VERSION. For example, if SDK_VERSION were "1.7", stored "1.5" becomes "1.7" and
        // stored "2.0" is kept.
        String fixVersion = null;
        fixVersion = FixSharedPreferences.getInstance(getContext()).loadKey(
                "patch_version_sdk_updata");
        // A missing or empty stored value falls back to SDK_VERSION.
        if(TextUtils.isEmpty(fixVersion)) {
            fixVersion = FixVersionConstants.SDK_VERSION;
        } else {
            try {
                // If either string fails to parse, the exception is caught and the stored value is
                // shown unchanged.
                double m = Double.parseDouble(fixVersion);
                double n = Double.parseDouble(FixVersionConstants.SDK_VERSION);
                if(m < n) {
                    fixVersion = FixVersionConstants.SDK_VERSION;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With "2.8" and a patch version of "1.7", the label reads "V2.8(F1.7)".
        versionText.setText(String.format("V%s(F%s)", "2.8", fixVersion));
        versionText.setVisibility(View.VISIBLE);

        // Both refreshes run after the widgets are bound, since their results write to the dots
        // and the cache size label.
        refreshRedPoints();
        refreshCacheSize();
    }


    /**
     * Dispatches by comparing the clicked view's id with the ids of the rows bound in initView.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == accountLayout.getId()) {
            AccountSettingFragment accountSettingFragment = new AccountSettingFragment();
            ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(accountSettingFragment);
        } else if (viewId == agreementLayout.getId()) {
            showUserAgreement();
        } else if (viewId == privacyLayout.getId()) {
            showPrivacyPolicy();
        } else if (viewId == clearCacheLayout.getId()) {
            clearCache2();
        } else if (viewId == versionLayout.getId()) {
            String fixVersion = null;
            fixVersion = FixSharedPreferences.getInstance(getContext()).loadKey(
                    "patch_version_sdk_updata");
            if(TextUtils.isEmpty(fixVersion)) {
                fixVersion = FixVersionConstants.SDK_VERSION;
            } else {
                // Same rule as in initView: a stored version lower than SDK_VERSION is replaced by
                // it, and an unparsable one is passed on unchanged. The result is sent as the
                // current version for the manual update check.
                try {
                    double m = Double.parseDouble(fixVersion);
                    double n = Double.parseDouble(FixVersionConstants.SDK_VERSION);
                    if(m < n) {
                        fixVersion = FixVersionConstants.SDK_VERSION;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The manual update check gets "2.8" and the resolved patch version; on result code 1
            // the callback casts the data to String and shows it as the new patch version.
            new HotUpdateAction(getContext()).checkUpdateManually(
                    new ActionCallBack() {
                        @Override
                        public void onActionResult(int resultCode, Object data) {
                            if(resultCode == 1) {
                                String fixVersion = (String) data;
                                SettingFragment.this.versionText.setText(String.format("V%s(F%s)", "2.8", fixVersion));
                            }
                        }
                    },
                    "2.8",
                    fixVersion
            );
        }
    }

    /**
     * The layout is chosen once at creation from ServerConfig.screenOrientation; any other value
     * than landscape uses the default layout.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(ServerConfig.screenOrientation == ScreenType.SCREEN_LAND)
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_setting_land");
        else
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_setting");
        // The layout is assigned first, then base setup runs, then widget binding, then listeners,
        // because each step reads what the one before it set.
        initBaseView();

        initView();
        initListener();

        return mContentView;
    }

    /**
     * Can be called before onCreateView, so each text view is null-checked; once visible, each
     * bound label is invalidated so it redraws.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 可见时重新绘制各文字控件
        if(isVisibleToUser) {
            if(this.accountText != null)
                this.accountText.invalidate();
            if(this.aboutText != null)
                this.aboutText.invalidate();
            if(this.accountLabel != null)
                this.accountLabel.invalidate();
            if(this.agreementLabel != null)
                this.agreementLabel.invalidate();
            if(this.privacyLabel != null)
                this.privacyLabel.invalidate();
            if(this.clearCacheLabel != null)
                this.clearCacheLabel.invalidate();
            if(this.versionLabel != null)
                this.versionLabel.invalidate();
        }
    }
}
