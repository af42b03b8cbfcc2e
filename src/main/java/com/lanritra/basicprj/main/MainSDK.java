/*
 * Acts as a static hub between a game and one pluggable channel implementation (CsdkViewInf).
 * Every public call is routed to that implementation, and its results are relayed to the listeners
 * the game registered. The expected order is: initSdk (asset flags, account settings, notice
 * fetch, then AuthorizeCallBack); initCsdk (binds the channel object and starts channel init); the
 * lifecycle hooks; then login, role upload, pay and exit. All state lives in static fields, and
 * the integer codes in ChannelSdkInit and ChannelSdkLogin let a login that arrives while channel
 * init is still running be parked and resumed from the init callback. A channel login success,
 * whether from the login callback or from the shared CallBackAll, passes through
 * loginForResultSuccess to LoginController.
 */
package com.lanritra.basicprj.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanritra.basicprj.base.EmptyCsdkView;
import com.lanritra.basicprj.dialog.DialogManager;
import com.lanritra.basicprj.common.ChannelConfig;
import com.lanritra.basicprj.request.BeforeLoginTask;
import com.lanritra.basicprj.request.CheckLoginTask;
import com.lanritra.basicprj.request.CreateOrderTask;
import com.lanritra.basicprj.request.LoginController;
import com.lanritra.basicprj.request.NoticeTask;
import com.lanritra.basicprj.request.SubmitRoleTask;
import com.lanritra.basicprj.bean.AuthorInfoBean;
import com.lanritra.basicprj.bean.CsdkLoginBean;
import com.lanritra.basicprj.bean.NoticeBean;
import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.UserInfoBean;
import com.lanritra.basicprj.bean.response.BeforeLoginInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.AuthorizeCallBack;
import com.lanritra.basicprj.callback.CallBackAll;
import com.lanritra.basicprj.callback.ExitCallBack;
import com.lanritra.basicprj.callback.LoginCallBack;
import com.lanritra.basicprj.callback.LogoutCallBack;
import com.lanritra.basicprj.callback.PayCallBack;
import com.lanritra.basicprj.common.CsdkContants;
import com.lanritra.basicprj.common.PlatformConfig;
import com.lanritra.basicprj.common.UserHelper;
import com.lanritra.basicprj.inf.CsdkViewInf;
import com.lanritra.basicprj.utils.ChannelPrefs;
import com.lanritra.basicprj.utils.FileUtil;
import com.lanritra.basicprj.utils.LogUtil;
import com.lanritra.basicprj.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * ====统一处理分发====
 */
public class MainSDK {
    /**
     * The channel implementation that every call is forwarded to. It is set by whichever of
     * bindCsdkManager or ylCsdkInit runs first and is never replaced afterwards. While it is null,
     * CsdkInstance hands out an EmptyCsdkView instead.
     */
    private static CsdkViewInf mCsdkInstance;
    /**
     * The game's login listener. ylCsdkLogin refuses to start a login while it is null. authFail
     * reports a parked login as failed through it only when it is set.
     */
    private static LoginCallBack mLoginCallBack;
    /**
     * Receives both logout and account-switch results. ylCsdkSwitch and ylCsdkLogout show a toast
     * and stop while it is null. The logoutSuccess and switchAccountSuccess handlers in
     * mCallBackAll skip the state reset and user-data clearing while it is null.
     */
    private static LogoutCallBack mLogoutCallBack;
    /**
     * ylCsdkExit shows a toast and does not call the channel while this is null; exitSDK itself
     * does not check it.
     */
    private static ExitCallBack mExitCallBack;
    /**
     * Overwritten at the start of every ylCsdkPay call, even when payment is then refused for a
     * missing login. Results from both the per-order callback and CallBackAll therefore go to the
     * listener of the most recent pay call.
     */
    private static PayCallBack mPayCallBack;
    /**
     * The one listener built by ylCsdkInit and passed to every csdkInit call, including re-inits
     * started from ylCsdkLogin. It writes the init and login state codes and relays channel events
     * to the game listeners.
     */
    private static CallBackAll mCallBackAll;
    /**
     * Overwritten by every entry point and lifecycle method. The posted Runnables read this field
     * when they run, not when they were posted, so a later call on another activity changes which
     * activity a pending Runnable uses.
     */
    private static Activity mActivity;
    //渠道sdk初始化结果 0：未初始化；  1：初实化中；  2：初实化成功；  3：初实化失败
    private static int ChannelSdkInit = 0;
    //渠道sdk登录结果 0：未登录；  1：登录中但尚未初始化完成；  2：登录中；  3：登录成功；  4：登录失败
    private static int ChannelSdkLogin = 0;
    /**
     * Set only in ylCsdkInit, right before channel init starts. While it is false, ylCsdkLogin
     * shows a toast and does nothing else.
     */
    private static boolean haveOnCreate = false;//是否调用到oncreate方法
    /**
     * Like haveOnResume, this is only read by ylCsdkLogin to log a warning; it never blocks a
     * login.
     */
    private static boolean haveOnStart = false;//是否调用到onstart方法
    private static boolean haveOnResume = false;//是否调用到onresume方法
    /**
     * Set when ylCsdkLogin has to restart a failed or deferred channel init, so that authSuccess
     * starts the login again. It is cleared as soon as a login reaches the channel.
     */
    private static boolean isAutoLogin = false;
    /**
     * Per-lifecycle-method switches keyed "onStart", "onRestart", "onResume", "onPause", "onStop"
     * and "onDestroy". The lifecycle hooks use this map while ChannelSdkInit is not 2 and
     * mAfterInitList once it is 2. activityLifeMethodActList fills both maps with true for all six
     * keys.
     */
    public static HashMap<String, Boolean> mBeforeInitList;
    public static HashMap<String, Boolean> mAfterInitList;
    /**
     * Filled from an asset flag. When it is true, ylCsdkInit skips calling the channel and records
     * init as failed (3), so the first login request triggers the real channel init.
     */
    private static boolean isPutOffChannelInit = false;//是否采用延后渠道初始化方式
    /**
     * When it is false, onPause, onStop and onDestroy are not forwarded while channel init has not
     * succeeded. loginForResultSuccess sets it back to true on every login.
     */
    private static boolean isActionLifemethodBbeforeLogin = true;//激活方法是否在登陆前调用
    /**
     * When it is true, logout and account switch clear local user data and notify the game without
     * calling the channel.
     */
    private static boolean isIgnoreChannelLogoutInf = false;//是否忽略渠道注销，直接操作接口
    /**
     * Read from the same asset flag in both initSdk and initCsdk; the methods shown here only
     * assign it.
     */
    private static boolean isOpenTransformationPlugContext = true;//是否开启过渡Context壳
    //====SDK数据================================

    /**
     * SDK是否初始化
     */
    private static boolean YLSdkInit = false;
    /**
     * Set before the notice dialog is shown, so checkAndLogin offers the notice at most once per
     * process, even if that one attempt found the activity already destroyed.
     */
    private static boolean noticeHasShow = false;//是否显示了公告


    /**
     * 初始化方法--优先调用;主要为SDK初始化相关数据；
     */
    public static void initSdk(final Activity context, AuthorInfoBean autoInfoBean, final AuthorizeCallBack authorizeCallBack) {
        // Both log switches come from persisted preferences and default to off when nothing was
        // saved.
        ChannelConfig.debugLog = ChannelPrefs.getInstance(context).getBoolean(CsdkContants.LOG_SWITCH_ONLINE_KEY, false);
        ChannelConfig.sdcardLog = ChannelPrefs.getInstance(context).getBoolean(CsdkContants.LOG_SWITCH_SDCARD_ONLINE_KEY, false);
        {
            // Each asset flag in this method is applied only when its text is exactly "true" or
            // "false". Any other value, including an empty or missing one, keeps the field's
            // declared default.
            String isOpen = FileUtil.getStrConfigFassets(context, "IS_OPEN_TRANSFORMATION_PLUG_CONTEXT");
            if (!TextUtils.isEmpty(isOpen) && (isOpen.equals("true") || isOpen.equals("false"))) {
                isOpenTransformationPlugContext = Boolean.parseBoolean(isOpen);
            }
        }
        Activity activity = changeActivity(context);
        {
            String act1 = FileUtil.getStrConfigFassets(activity, "IS_IGNORE_CHANNEL_LOGOUT_INTERFACE");
            if (!TextUtils.isEmpty(act1) && (act1.equals("true") || act1.equals("false"))) {
                isIgnoreChannelLogoutInf = Boolean.parseBoolean(act1);
            }
        }

        {
            String str = FileUtil.getStrConfigFassets(activity, "IS_PUT_OFF_CHANNEL_INIT");
            if (!TextUtils.isEmpty(str) && (str.equals("true") || str.equals("false"))) {
                isPutOffChannelInit = Boolean.parseBoolean(str);
            }
        }

        {
            String str = FileUtil.getStrConfigFassets(activity, "IS_ACTION_LIFEMETHOD_BEFORE_LOGIN");
            if (!TextUtils.isEmpty(str) && (str.equals("true") || str.equals("false"))) {
                isActionLifemethodBbeforeLogin = Boolean.parseBoolean(str);
            }
        }
        // The server URL is taken as read, without the true/false filtering the flags get.
        PlatformConfig.serverUrl = FileUtil.getStrConfigFassets(activity, "CSDK_SERVER_URL");
        //初始化，加载资源包数据
        try {
            // If the resource package cannot be loaded, initSdk reports onFail(-1) and returns
            // before any account setting is stored.
            FileUtil.initResourceApk(activity);
        } catch (Exception e) {
            e.printStackTrace();
            YLSdkInit = false;
            authorizeCallBack.onFail(-1, "sdk初始化失败(资源包初始化失败)!");
            return;
        }
        try {
            //初始化基础信息设置
            int ScreenType = Integer.parseInt(autoInfoBean.getScreentype());//屏幕方向
            // Boolean.parseBoolean and Boolean.valueOf ignore case and give false for null or any
            // other text, so these two lines cannot throw.
            boolean FullScreen = Boolean.parseBoolean(autoInfoBean.getFullScreen());//是否全屏
            boolean SwitchFunction = Boolean.valueOf(autoInfoBean.getSwitchAco());//是否切换账号
            String PID = autoInfoBean.getPid();
            String PKEY = autoInfoBean.getpKey();
            String mIntroduction = autoInfoBean.getIntroduction();
            String mSourceId = autoInfoBean.getSourceId();
            String mOther = autoInfoBean.getOther();


            CsdkContants.PID = PID;
            CsdkContants.PKEY = PKEY;
            CsdkContants.FULL_SCREEN = FullScreen;
            CsdkContants.SCREEN_TYPE = ScreenType;
            CsdkContants.SWITCH_FUNCTION = SwitchFunction;
            CsdkContants.PACKAGE_NAME = activity.getPackageName();//包名
            CsdkContants.DEEP_CHANNEL = autoInfoBean.getDeepChannel();//深度渠道
            CsdkContants.DEEP_PLANT_TYPE = autoInfoBean.getChannelKey();//深度渠道分类

            //来源方（落地方）
            if ("yx116".equals(autoInfoBean.getChannelKey())) {
                ChannelConfig.channelSource = 2;
            } else if ("xzgame".equals(autoInfoBean.getChannelKey())) {
                ChannelConfig.channelSource = 4;
            } else if ("ylwl".equals(autoInfoBean.getChannelKey())) {
                ChannelConfig.channelSource = 1;
            } else if ("hongxie".equals(autoInfoBean.getChannelKey())) {
                ChannelConfig.channelSource = 3;
            } else if ("TMSDK".equals(autoInfoBean.getChannelKey())) {
                ChannelConfig.channelSource = 5;
            } else if ("QiQuSDK".equals(autoInfoBean.getChannelKey())) {
                ChannelConfig.channelSource = 6;
            } else if ("HXGameOS".equals(autoInfoBean.getChannelKey())) {
                ChannelConfig.channelSource = 7;
            } else if ("624SDK".equals(autoInfoBean.getChannelKey())) {
                ChannelConfig.channelSource = 8;
            }
            // Chained assignment: the chosen source number is copied into both channelType and
            // platformType.
            ChannelConfig.channelType = PlatformConfig.platformType = ChannelConfig.channelSource;

            // The three values saved by an earlier run; they are compared with the incoming ones
            // just below.
            String mIntroductionLocal = ChannelPrefs.getInstance(activity).getString("INTRODUCTION");
            String mOtherLocal = ChannelPrefs.getInstance(activity).getString(ChannelPrefs.defaultChannel);
            String mSourceIdLocal = ChannelPrefs.getInstance(activity).getString("SOURCEID");
            /**
             * 如果本地存储不为空，商务后台为空，采用本地存储;
             * 如果商务后台不为空，本地SP存储为空，采用商务后台;
             * 如果商务后台不为空，本地SP存储也存在，采用商务后台最新数据;
             */
            boolean bisNull = TextUtils.isEmpty(mIntroduction) || mIntroduction.equals("0");
            boolean bisNullLoadLocal = TextUtils.isEmpty(mIntroductionLocal) || mIntroductionLocal.equals("0");
            // The decision rests only on the introduction, and "0" counts as empty. For example,
            // incoming "0" with saved "abc" means all three saved values replace the incoming
            // source id and other. Incoming "xyz" means the incoming values are kept even though
            // saved ones exist. If both are empty, the incoming values are kept as well.
            boolean bisNull2 = bisNull && !bisNullLoadLocal; //采用本地
            if (bisNull2) {
                mOther = mOtherLocal;
                mSourceId = mSourceIdLocal;
                mIntroduction = mIntroductionLocal;
            }
            // Whichever set won is written back, so the next start compares against it. This
            // includes empty values when neither side had any.
            ChannelPrefs.getInstance(activity).putString("SOURCEID", mSourceId);
            ChannelPrefs.getInstance(activity).putString("INTRODUCTION", mIntroduction);
            ChannelPrefs.getInstance(activity).putString(ChannelPrefs.defaultChannel, mOther);

            CsdkContants.INTRODUCTION = mIntroduction;
            CsdkContants.SOURCEID = mSourceId;
            CsdkContants.OTHER = mOther;

            // Both branches set YLSdkInit and call onSuccess, so a failed notice fetch never fails
            // init. Success is reported only from this asynchronous callback, and isYLSdkInit
            // stays false until it arrives.
            new NoticeTask(activity).getNotice(new ActionCallBack() {
                @Override
                public void onActionResult(int type, Object object) {
                    if (type == 1) {//公告成功
                        LogUtil.i("authorizeCallBack.onSuccess 初始化成功-获取公告数据成功！");
                        YLSdkInit = true;
                        if (authorizeCallBack != null) {
                            authorizeCallBack.onSuccess();
                        }
                    } else {//拉取公告数据失败
                        LogUtil.i("authorizeCallBack.onSuccess 初始化成功-获取公告数据失败！");
                        YLSdkInit = true;
                        if (authorizeCallBack != null) {
                            authorizeCallBack.onSuccess();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any runtime exception while applying the account settings, such as the parse error
            // above, marks init as failed and reports onFail(-1).
            e.printStackTrace();
            YLSdkInit = false;
            authorizeCallBack.onFail(-1, "数据初始化异常");
        }
    }

    /**
     * 渠道SDK初始化接口
     */
    public static void initCsdk(Activity context, CsdkViewInf csdkClass) {
        // Applies the same asset flag as initSdk, so the value is set even when initCsdk is called
        // on its own.
        String isOpen = FileUtil.getStrConfigFassets(context, "IS_OPEN_TRANSFORMATION_PLUG_CONTEXT");
        if (!TextUtils.isEmpty(isOpen) && (isOpen.equals("true") || isOpen.equals("false"))) {
            isOpenTransformationPlugContext = Boolean.parseBoolean(isOpen);
        }
        mActivity = changeActivity(context);
        // Channel init runs later on the UI thread. Binding of mCsdkInstance therefore happens
        // only after this method has returned.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("initCsdk:" + mActivity.toString());
                ylCsdkInit(mActivity, csdkClass);
            }
        });

    }

    /**
     * 渠道检测登录接口
     */
    public static void checkAndLogin(final Activity context) {
        mActivity = changeActivity(context);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The notice is shown only when a notice bean exists, its getShowWhere() is 0 and
                // it has not been shown yet. In that case login starts only if the dialog reports
                // type 1; any other dialog result leaves the user logged out.
                NoticeBean noticeBean = UserHelper.getNoticeBean();
                if (noticeBean != null && noticeBean.getShowWhere() == 0 && !noticeHasShow) {
                    noticeHasShow = true;
                    // If the activity is already destroyed here, no dialog and no login happen,
                    // and because noticeHasShow is already true, the next call goes straight to
                    // login.
                    if (mActivity != null && !mActivity.isDestroyed()) {
                        DialogManager.getInstance().showNoticeDialog(mActivity, noticeBean, new ActionCallBack() {
                            @Override
                            public void onActionResult(int type, Object object) {
                                if (type == 1) {
                                    LogUtil.i("checkAndLogin:222" + mActivity.toString());
                                    ylCsdkLogin(mActivity);
                                }
                            }
                        });
                    }
                } else {
                    LogUtil.i("checkAndLogin:111" + mActivity.toString());
                    ylCsdkLogin(mActivity);
                }
            }
        });
    }

    /**
     * 渠道切换账号接口
     */
    public static void switchAccount(final Activity context) {
        // Like logout, pay, role upload and exit, this only records the activity and posts the
        // real work to its UI thread.
        mActivity = changeActivity(context);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("switchAccount:" + mActivity.toString());
                ylCsdkSwitch(mActivity);
            }
        });

    }

    /**
     * 渠道账号注销接口
     */
    public static void logout(final Activity context) {
        mActivity = changeActivity(context);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("logout:" + mActivity.toString());
                ylCsdkLogout(mActivity);
            }
        });
    }

    /**
     * Posts the role upload to the UI thread; ylCsdkUpRoleMsg checks the login state when it runs.
     */
    public static void upRoleMsg(final Activity context, final RoleInfoBean roleInfoBean) {
        mActivity = changeActivity(context);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("upRoleMsg:" + mActivity.toString());
                ylCsdkUpRoleMsg(mActivity, roleInfoBean);
            }
        });
    }

    /**
     * The pay listener is stored only when the posted Runnable runs, not at the moment pay is
     * called.
     */
    public static void pay(final Activity context, final PayOrderInfoBean ylPayInfo, final PayCallBack payCallBack) {
        mActivity = changeActivity(context);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("pay:" + mActivity.toString());
                ylCsdkPay(mActivity, ylPayInfo, payCallBack);
            }
        });
    }


    /**
     * 渠道退出接口
     */
    public static void exit(final Activity context) {
        mActivity = changeActivity(context);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("exit:" + mActivity.toString());
                ylCsdkExit(mActivity);
            }
        });
    }

    /**
     * 渠道弹窗接口
     */
    public static void showFloatView(final Activity context) {
        mActivity = changeActivity(context);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The float view is shown only for a logged-in user. When no channel is bound, the
                // call goes to a throwaway EmptyCsdkView.
                if (UserHelper.isLogin()) {
                    LogUtil.i(mActivity.toString());
                    CsdkInstance().csdkShowFloatView(mActivity);
                }
            }
        });
    }

    /**
     * 渠道弹窗接口
     */
    public static void closeFloatView(final Activity context) {
        mActivity = changeActivity(context);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closing is asked of the channel only after its init has succeeded (state 2),
                // checked when the Runnable runs.
                if (ChannelSdkInit == 2) {
                    LogUtil.i("关闭第三方悬浮窗");
                    CsdkInstance().csdkCloseFloatView(mActivity);
                }
            }
        });
    }

    /**
     * The first binding wins; a second call only logs an error and keeps the earlier
     * implementation.
     */
    public static void bindCsdkManager(CsdkViewInf csdkClass) {
        if (mCsdkInstance == null) {
            LogUtil.i("mCsdkInstance 对象绑定成功");
            mCsdkInstance = csdkClass;
        } else {
            LogUtil.e("mCsdkInstance 重复绑定，原因请排查！");
        }
    }

    /**
     * Unlike the other entry points, this runs directly on the caller's thread. It is also called
     * from ylCsdkExit after a successful channel exit.
     */
    public static void exitSDK(Activity activity) {
        mActivity = changeActivity(activity);
        CsdkInstance().csdkExitFinish(mActivity);
        LogUtil.i("退出成功");
    }

    /**
     * 登陆回调设置接口
     */
    public static void setLoginCallBack(LoginCallBack callBack) {
        mLoginCallBack = callBack;
    }

    /**
     * 注销回调设置接口
     */
    public static void setLogoutCallBack(LogoutCallBack callBack) {
        mLogoutCallBack = callBack;
    }

    /**
     * 退出回调设置接口
     */
    public static void setExitCallBack(ExitCallBack callBack) {
        mExitCallBack = callBack;
    }

    /**
     * 是否登陆
     */
    public static boolean isLogin() {
        return UserHelper.isLogin();
    }

    /**
     * 用户基本信息
     */
    public static UserInfoBean getUserInfo() {
        return UserHelper.getUserInfo();
    }

    /**
     * 是否初始化成功
     */
    public static boolean isYLSdkInit() {
        return YLSdkInit;
    }

    /**
     * Returns the live map, not a copy, so changes made by a caller affect which lifecycle methods
     * are forwarded.
     */
    public static HashMap<String, Boolean> getBeforeInitList() {
        return mBeforeInitList;
    }

    public static HashMap<String, Boolean> getAfterInitList() {
        return mAfterInitList;
    }

    /**
     * Forwards the JSON to the channel and returns whatever it returns.
     */
    public static JSONObject setChannelParams(JSONObject jsonObject) {
        return CsdkInstance().setChannelParams(jsonObject);
    }

    /**
     * 获取渠道实例方法
     */
    public static CsdkViewInf CsdkInstance() {
        // When nothing is bound, a new EmptyCsdkView is returned on each call. Calls do not fail
        // with a null reference, but nothing is kept between them.
        if (mCsdkInstance != null) {
            return mCsdkInstance;
        }
        LogUtil.e("----  mCsdkInstance 对象为空，请排查问题！  ----");
        return new EmptyCsdkView();
    }

    //渠道初始化操作
    public static void ylCsdkInit(final Activity activity, CsdkViewInf csdkClass) {
        Log.i("csdk_log", "init log from csdkInit - 2020202020");
        //数据初始化
        {
            //对象绑定
            if (mCsdkInstance == null) {
                LogUtil.i("mCsdkInstance 对象绑定成功");
                mCsdkInstance = csdkClass;
            } else {
                LogUtil.e("mCsdkInstance 重复绑定，原因请排查！");
            }
            // Each run of ylCsdkInit builds a fresh listener and replaces the previous one.
            mCallBackAll = new CallBackAll() {
                @Override
                public void authSuccess() {
                    // Worked case: ylCsdkLogin found init failed, so it set isAutoLogin true and
                    // ChannelSdkLogin to 1 and started a re-init. Here the state becomes 2, and
                    // the isAutoLogin branch calls ylCsdkLogin, which now sets ChannelSdkLogin to
                    // 2 and starts the channel login. The second block then sees 2 rather than 1
                    // and does not log in twice.
                    LogUtil.i("渠道初始化成功");
                    ChannelSdkInit = 2;//当前渠道sdk初始化成功
                    if (isAutoLogin) {
                        ylCsdkLogin(activity);
                    }
                    if (ChannelSdkLogin == 1) {
                        ChannelSdkLogin = 2;//当前渠道sdk正在登陆中
                        LogUtil.i("渠道初始化成功，渠道登录接触阻塞状态，进入登陆中，并继续登录");
                        ylCsdkLogin(activity);
                    }
                }

                @Override
                public void authFail(int code, String errorMsg) {
                    LogUtil.i("渠道初始化失败:" + errorMsg);
                    ChannelSdkInit = 3;//当前渠道sdk初始化失败
                    if (mLoginCallBack != null && ChannelSdkLogin == 1) {
                        LogUtil.e("fail:渠道登录失败:渠道未初始化成功无法登录");
                        ChannelSdkLogin = 4;//当前渠道sdk登录失败
                        mLoginCallBack.loginFaild(0, "fail:渠道登录失败:渠道未初始化成功无法登录");
                    }
                }

                @Override
                public void loginSuccess(Object object) {
                    // Logins the channel completes on its own take the same path as the csdkLogin
                    // callback. The object must be a CsdkLoginBean, or the cast throws.
                    ChannelSdkLogin = 3;//当前渠道sdk登录成功
                    CsdkLoginBean ylLoginInfo = (CsdkLoginBean) object;
                    loginForResultSuccess(ylLoginInfo, activity);
                }

                @Override
                public void loginCancel() {
                    LogUtil.i("取消登录");
                    ChannelSdkLogin = 0;//当前渠道sdk未登录
                    if (mLoginCallBack != null) {
                        mLoginCallBack.loginCancel();
                    }
                }

                @Override
                public void loginFaild(int code, String errorMsg) {
                    // The game always receives code 0 here, as in the other login, logout, switch
                    // and pay failure relays. Only exitFail passes the channel's code through.
                    LogUtil.i("登录失败:code=" + code + ";errorMsg=" + errorMsg);
                    ChannelSdkLogin = 4;//当前渠道sdk登录失败
                    if (mLoginCallBack != null) {
                        mLoginCallBack.loginFaild(0, "fail:渠道登录失败：" + errorMsg);
                    }
                }

                // The login state reset and the clearing of local and server user data happen only
                // when a logout listener is set; otherwise the event is only logged.
                @Override
                public void logoutSuccess() {
                    LogUtil.i("账号注销成功");
                    if (mLogoutCallBack != null) {
                        ChannelSdkLogin = 0;//当前渠道sdk未登录
                        closeFloatView(activity);
                        UserHelper.clearUserMsg();
                        UserHelper.clearServerUserMsg();
                        mLogoutCallBack.logoutSuccess();
                    }
                }

                @Override
                public void logoutCancel() {
                    LogUtil.i("取消账号注册");
                    if (mLogoutCallBack != null) {
                        mLogoutCallBack.logoutCancel();
                    }
                }

                @Override
                public void logoutFaild(int code, String errorMsg) {
                    LogUtil.i("账号注销失败:code=" + code + ";errorMsg=" + errorMsg);
                    if (mLogoutCallBack != null) {
                        mLogoutCallBack.logoutFaild(0, "fail:渠道注销失败:" + errorMsg);
                    }
                }

                @Override
                public void switchAccountSuccess() {
                    LogUtil.i("账号切换成功");
                    if (mLogoutCallBack != null) {
                        ChannelSdkLogin = 0;//当前渠道sdk未登录
                        closeFloatView(activity);
                        UserHelper.clearUserMsg();
                        UserHelper.clearServerUserMsg();
                        mLogoutCallBack.switchAccountSuccess();
                    }
                }

                @Override
                public void switchAccountCancel() {
                    LogUtil.i("取消切换注册");
                    if (mLogoutCallBack != null) {
                        mLogoutCallBack.switchAccountCancel();
                    }
                }

                @Override
                public void switchAccountFaild(int code, String errorMsg) {
                    LogUtil.i("账号切换失败:code=" + code + ";errorMsg=" + errorMsg);
                    if (mLogoutCallBack != null) {
                        mLogoutCallBack.switchAccountFaild(0, "fail：渠道账号切换失败:" + errorMsg);
                    }
                }

                @Override
                public void payChecking() {
                    LogUtil.i("支付结果检测中");
                    if (mPayCallBack != null) {
                        mPayCallBack.payChecking();
                    }
                }

                @Override
                public void paySuccess(String msg) {
                    LogUtil.i("支付成功");
                    if (mPayCallBack != null) {
                        // The game always receives the fixed text "success", not the channel's
                        // message.
                        mPayCallBack.paySuccess("success");
                    }
                }

                @Override
                public void payCancel() {
                    LogUtil.i("取消支付");
                    if (mPayCallBack != null) {
                        mPayCallBack.payCancel();
                    }
                }

                @Override
                public void payFail(int code, String errorMsg) {
                    LogUtil.i("支付失败:" + errorMsg);
                    if (mPayCallBack != null) {
                        mPayCallBack.payFail(0, "fail:渠道支付失败:" + errorMsg);
                    }
                }

                @Override
                public void exit() {
                    LogUtil.i("退出应用");
                    if (mExitCallBack != null) {
                        mExitCallBack.exitSuccess();
                    }
                }

                @Override
                public void exitCancel() {
                    LogUtil.i("取消退出应用");
                    if (mExitCallBack != null) {
                        mExitCallBack.exitCancel();
                    }
                }

                @Override
                public void exitFail(int code, String errorMsg) {
                    LogUtil.i("退出应用失败:code=" + code + ";errorMsg=" + errorMsg);
                    if (mExitCallBack != null) {
                        mExitCallBack.exitFail(code, errorMsg);
                    }
                }
            };
        }

        {
            LogUtil.i("开始渠道初始化");
            // Marks that channel init was reached. From here on, ChannelSdkInit is 1 or 3 and
            // later 2 or 3, never 0.
            haveOnCreate = true;
            // Normal path: state 1, then the channel reports back through mCallBackAll. Deferred
            // path: state 3 is recorded and authFail is called directly without contacting the
            // channel.
            if (!isPutOffChannelInit) {
                ChannelSdkInit = 1;//当前渠道sdk初始化中
                CsdkInstance().csdkInit(activity, mCallBackAll);
            } else {
                //渠道直接初始化失败，走登录资源初始化逻辑
                ChannelSdkInit = 3;
                mCallBackAll.authFail(-1, "延后初始化");
            }
        }
    }

    //渠道登录操作
    public static void ylCsdkLogin(final Activity activity) {
        // Checked before the other preconditions: a login that arrives while init is running is
        // only parked in state 1. authSuccess later resumes it, or authFail reports it as failed.
        if (ChannelSdkInit == 1) {
            ChannelSdkLogin = 1;//当前渠道sdk登录阻塞
            LogUtil.i("收到登录请求，但由于渠道未初始化成功，进入登录阻塞中，初始化成功后继续登录");
        } else if (!haveOnCreate) {
            Toast.makeText(activity, "未检测到OnCreate接入！", Toast.LENGTH_SHORT).show();
        } else {
            if (!haveOnStart) {
                LogUtil.i("未检测到onStart接入");
            }
            if (!haveOnResume) {
                LogUtil.i("未检测到onResume接入");
            }
            // A login listener is required before any channel login or re-init starts.
            if (mLoginCallBack == null) {
                Toast.makeText(activity, "请先设置登陆回调监听！", Toast.LENGTH_SHORT).show();
            } else if (ChannelSdkInit == 3) {//渠道初始化失败中
                isAutoLogin = true;
                LogUtil.e("资源初始化失败，重新请求渠道初始化");
                ChannelSdkLogin = 1;//当前渠道sdk登录阻塞
                ChannelSdkInit = 1;//当前渠道sdk初始化失败后重新初始化中
                CsdkInstance().csdkInit(activity, mCallBackAll);
            } else {//渠道初始化成功
                // Reached only with ChannelSdkInit at 2, since haveOnCreate being true rules out
                // state 0 and the earlier branches took states 1 and 3.
                isAutoLogin = false;
                LogUtil.i("开始渠道登录");
                ChannelSdkLogin = 2;//当前渠道sdk正在登陆中
                // Result type 1 carries a CsdkLoginBean and type 2 a failure message. Any other
                // type is ignored and leaves ChannelSdkLogin at 2.
                CsdkInstance().csdkLogin(activity, new ActionCallBack() {
                    @Override
                    public void onActionResult(int type, Object object) {
                        if (type == 1) {
                            ChannelSdkLogin = 3;//当前渠道sdk登录成功
                            CsdkLoginBean ylLoginInfo = (CsdkLoginBean) object;
                            loginForResultSuccess(ylLoginInfo, activity);
                        } else if (type == 2) {
                            LogUtil.i("渠道登录失败:" + object.toString());
                            ChannelSdkLogin = 4;//当前渠道sdk登录失败
                            if (mLoginCallBack != null) {
                                mLoginCallBack.loginFaild(0, "fail:渠道登录失败:" + object.toString());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 渠道登陆回调刷新数据再登录
     */
    public static void loginForResultSuccess(CsdkLoginBean ylLoginInfo, Activity activity) {
        // Resetting this to true means onPause, onStop and onDestroy are forwarded from the first
        // login on, even if the asset flag had disabled them before init.
        isActionLifemethodBbeforeLogin = true;//激活逻辑
        // The login time is the current epoch milliseconds as text, unless the channel bean
        // supplies a non-empty value of its own.
        String loginTimeLongStr = String.valueOf(System.currentTimeMillis());
        {
            if (!TextUtils.isEmpty(ylLoginInfo.getLogintime())) {
                loginTimeLongStr = ylLoginInfo.getLogintime();
            }
        }
        // Two paths lead to LoginController. When the channel needs it, BeforeLoginTask first asks
        // the server for the user id using getGetUidMsg(). Otherwise the channel's open id is used
        // as the id directly.
        if (ylLoginInfo.isNeedGetUid()) {
            LogUtil.i("渠道登陆成功，准备获取UID:" + ylLoginInfo.toString());
            final String finalLoginTimeLongStr = loginTimeLongStr;
            BeforeLoginTask beforeLoginTask = new BeforeLoginTask(activity);
            beforeLoginTask.beforeLogin(ylLoginInfo.getGetUidMsg(), new ActionCallBack() {
                @Override
                public void onActionResult(int type, Object object) {
                    BeforeLoginInfoBean infoBean = null;
                    if (type == 1) {
                        infoBean = (BeforeLoginInfoBean) object;
                        // Only a success result (type 1) continues; any other type reports a
                        // login failure.
                        if (infoBean == null) {
                            mLoginCallBack.loginFaild(-1, "渠道UID获取失败！");
                            return;
                        }
                        // The server user info is stored before the id is chosen. The id is taken
                        // from getUserId when present, falling back to getUid; if both are null, a
                        // toast is shown.
                        UserHelper.setServerUserInfo(infoBean);
                        String id = infoBean.getUserId();
                        if (id == null) {
                            if (infoBean.getUid() != null) {
                                id = infoBean.getUid();
                            }
                            if (id == null) {
                                Toast.makeText(activity, "uid is null", Toast.LENGTH_SHORT).show();
                            }
                        }
                        LogUtil.i("获取UID成功3:userId=" + id);
                        // The game's login listener is handed to LoginController together with the
                        // channel token and the login time chosen above.
                        LoginController mLoginController = new LoginController(activity, mLoginCallBack);
                        mLoginController.login(id, ylLoginInfo.getToken(), finalLoginTimeLongStr);
                    } else if (mLoginCallBack != null) {
                        mLoginCallBack.loginFaild(-1, "渠道UID获取失败！");
                    }

                }
            });
        } else {
            LogUtil.i("渠道登陆成功，准备聚合登录:" + ylLoginInfo.toString());
            // Appending an empty string converts the open id to its String form before it is
            // passed on.
            String id = ylLoginInfo.getOpenId() + "";
            LoginController mLoginController = new LoginController(activity, mLoginCallBack);
            mLoginController.login(id, ylLoginInfo.getToken(), loginTimeLongStr);
        }
    }

    //渠道切换账号操作
    public static void ylCsdkSwitch(final Activity activity) {
        // Both a logout listener and a logged-in user are required; otherwise only a toast is
        // shown.
        if (mLogoutCallBack == null) {
            Toast.makeText(activity, "请先设置注销回调！", Toast.LENGTH_SHORT).show();
        } else if (!UserHelper.isLogin()) {
            Toast.makeText(activity, "请先登录！", Toast.LENGTH_SHORT).show();
        } else {
            //是否忽略渠道
            if (isIgnoreChannelLogoutInf) {
                // Performs the same steps as a channel-confirmed switch: reset the login state,
                // ask for the float view to close, clear local and server user data, then notify
                // the game. closeFloatView posts to the UI thread, so the view closes after this
                // method returns.
                LogUtil.i("账号切换成功-不经过渠道");
                ChannelSdkLogin = 0;//当前渠道sdk未登录
                closeFloatView(activity);
                UserHelper.clearUserMsg();
                UserHelper.clearServerUserMsg();
                mLogoutCallBack.switchAccountSuccess();
            } else {
                LogUtil.i("开始渠道切换账号");
                CsdkInstance().csdkSwitchAccount(activity, new ActionCallBack() {
                    @Override
                    public void onActionResult(int type, Object object) {
                        // Result type 1 means success, 2 failure and 3 cancel. Any other type is
                        // ignored, and the listener is checked again here because it may be
                        // replaced before the channel answers.
                        if (type == 1 && mLogoutCallBack != null) {
                            LogUtil.i("账号切换成功-经过渠道");
                            ChannelSdkLogin = 0;//当前渠道sdk未登录
                            closeFloatView(activity);
                            UserHelper.clearUserMsg();
                            UserHelper.clearServerUserMsg();
                            mLogoutCallBack.switchAccountSuccess();
                        } else if (type == 2 && mLogoutCallBack != null) {
                            LogUtil.i("账号切换失败:" + object.toString());
                            mLogoutCallBack.switchAccountFaild(0, "fail:渠道账号切换失败:" + object.toString());
                        } else if (type == 3 && mLogoutCallBack != null) {
                            LogUtil.i("取消切换注销");
                            mLogoutCallBack.switchAccountCancel();
                        }
                    }
                });
            }
        }
    }

    //渠道账号注销操作
    public static void ylCsdkLogout(final Activity activity) {
        if (mLogoutCallBack == null) {
            Toast.makeText(activity, "请先设置注销回调！", Toast.LENGTH_SHORT).show();
        } else if (!UserHelper.isLogin()) {
            Toast.makeText(activity, "请先登录！", Toast.LENGTH_SHORT).show();
        } else {
            //是否忽略渠道
            if (isIgnoreChannelLogoutInf) {
                // Same cleanup order as the switch path above, ending in logoutSuccess instead of
                // switchAccountSuccess.
                LogUtil.i("账号注销成功-不经过渠道");
                ChannelSdkLogin = 0;//当前渠道sdk未登录
                closeFloatView(activity);
                UserHelper.clearUserMsg();
                UserHelper.clearServerUserMsg();
                mLogoutCallBack.logoutSuccess();
            } else {
                LogUtil.i("开始渠道账号注销");
                CsdkInstance().csdkLogout(activity, new ActionCallBack() {
                    @Override
                    public void onActionResult(int type, Object object) {
                        // Same type mapping as the switch callback: 1 success, 2 failure, 3
                        // cancel; anything else is ignored.
                        if (type == 1 && mLogoutCallBack != null) {
                            LogUtil.i("账号注销成功-经过渠道");
                            ChannelSdkLogin = 0;//当前渠道sdk未登录
                            closeFloatView(activity);
                            UserHelper.clearUserMsg();
                            UserHelper.clearServerUserMsg();
                            mLogoutCallBack.logoutSuccess();
                        } else if (type == 2 && mLogoutCallBack != null) {
                            LogUtil.i("账号注销失败:" + object.toString());
                            mLogoutCallBack.logoutFaild(0, "fail:渠道注销失败:" + object.toString());
                        } else if (type == 3 && mLogoutCallBack != null) {
                            LogUtil.i("取消账号注销");
                            mLogoutCallBack.logoutCancel();
                        }
                    }
                });
            }
        }
    }

    //渠道角色信息收集操作
    public static void ylCsdkUpRoleMsg(final Activity context, final RoleInfoBean roleInfoBean) {
        // Nothing is uploaded while no user is logged in.
        if (!UserHelper.isLogin()) {
            Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
        } else {
            // Two independent uploads start together: one to the server through SubmitRoleTask
            // using the logged-in username, and one to the channel. Neither waits for the other,
            // and both results are only logged, never reported to the game.
            SubmitRoleTask submitRoleTask = new SubmitRoleTask(context);
            submitRoleTask.submitRoleInfo(UserHelper.getUserInfo().getUsername(), roleInfoBean.getRole_level() + "",
                    roleInfoBean.getRole_id(), roleInfoBean.getRole_name(), roleInfoBean.getServer_id(), roleInfoBean.getServer_name(), new ActionCallBack() {
                        @Override
                        public void onActionResult(int type, Object object) {
                            if (type == 1) {
                                LogUtil.i("星河角色信息采集成功");
                            } else if (type == 2) {
                                LogUtil.i("星河角色信息采集失败");
                            }
                        }
                    });
            LogUtil.i("开始渠道信息采集;\n" + roleInfoBean.toString());
            CsdkInstance().csdkUpRoleMsg(context, roleInfoBean, new ActionCallBack() {
                @Override
                public void onActionResult(int type, Object object) {
                    if (type == 1) {
                        LogUtil.i("渠道信息采集成功");
                    } else if (type == 2) {
                        LogUtil.i("渠道信息采集失败:" + object.toString());
                    }
                }
            });
        }
    }

    //渠道支付操作
    public static void ylCsdkPay(final Activity activity, final PayOrderInfoBean ylPayInfo, final PayCallBack payCallBack) {
        // The listener is replaced before the login check, so a refused payment still changes
        // where later pay events go.
        mPayCallBack = payCallBack;
        if (UserHelper.isLogin()) {
            // The loading dialog is skipped for a destroyed activity, but the order is still
            // created.
            if (activity == null || activity.isDestroyed()) {
                LogUtil.e("pay activity is destroyed !");
            } else {
                DialogManager.getInstance().showLoading(activity, "创建订单中...");
            }
            CreateOrderTask createOrderTask = new CreateOrderTask(activity);
            createOrderTask.createOrder(ylPayInfo, new ActionCallBack() {
                @Override
                public void onActionResult(int type, Object object) {
                    // On success, the server's DeepCreateResponse is passed to the channel. The
                    // channel's result types 1 to 4 map to success, failure, cancel and checking;
                    // other types are dropped.
                    if (type == 1) {
                        LogUtil.i(ylPayInfo.toString());
                        LogUtil.i("开始渠道支付;\n" + ylPayInfo.toString());
                        CsdkInstance().csdkPay(activity, ylPayInfo, (DeepCreateResponse) object, new ActionCallBack() {
                            @Override
                            public void onActionResult(int type, Object object) {
                                if (mPayCallBack != null) {
                                    if (type == 1) {
                                        LogUtil.i("支付成功");
                                        mPayCallBack.paySuccess("success");
                                    } else if (type == 2) {
                                        LogUtil.i("支付失败:" + object.toString());
                                        mPayCallBack.payFail(0, "fail:渠道支付失败:" + object.toString());
                                    } else if (type == 3) {
                                        LogUtil.i("支付取消");
                                        mPayCallBack.payCancel();
                                    } else if (type == 4) {
                                        LogUtil.i("支付检测中");
                                        mPayCallBack.payChecking();
                                    }
                                }
                            }
                        });
                    } else {
                        // On failure, the object is read as the error text, and an empty text gets
                        // a generic toast. The pay listener is called here without the null check
                        // used in the success branch.
                        String failMsg = (String) object;
                        if (TextUtils.isEmpty(failMsg)) {
                            Toast.makeText(activity, "支付异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, failMsg, Toast.LENGTH_SHORT).show();
                        }
                        LogUtil.e("pay onFailed:" + failMsg);
                        mPayCallBack.payFail(0, failMsg);
                    }
                    // Runs right after the order result, so in the success case the loading dialog
                    // closes once the channel payment is started, not when it finishes.
                    DialogManager.getInstance().dismissLoading();
                }
            });
        } else {
            // Without a login, only a toast is shown and the pay listener is never told.
            Toast.makeText(activity, "请先登录！", Toast.LENGTH_SHORT).show();
            DialogManager.getInstance().dismissLoading();
        }
    }

    //渠道退出操作
    public static void ylCsdkExit(final Activity activity) {
        // Runs before the listener check, so it happens even when no exit listener is set.
        Utils.darkSwitchMenuOfLog(activity);
        if (mExitCallBack == null) {
            Toast.makeText(activity, "请先设置退出回调！", Toast.LENGTH_SHORT).show();
        } else {
            LogUtil.i("开始退出");
            CsdkInstance().csdkExit(activity, new ActionCallBack() {
                @Override
                public void onActionResult(int type, Object object) {
                    // Type 5 with a live activity shows the module's own exit dialog, which gets
                    // the exit listener. Type 1 clears user data, calls exitSDK and then reports
                    // exitSuccess. Every other case, including type 5 on a destroyed activity,
                    // does nothing.
                    if (type == 5 && activity != null && !activity.isDestroyed()) {
                        DialogManager.getInstance().showExitDialog(activity, mExitCallBack);
                    } else {
                        if (type == 1) {
                            UserHelper.clearUserMsg();
                            UserHelper.clearServerUserMsg();
                            exitSDK(activity);//释放游戏
                            mExitCallBack.exitSuccess();
                        }
                    }
                }
            });
        }
    }

    /**
     * Each map is built only if it is still null, with all six lifecycle names set to true, so by
     * default every hook is forwarded both before and after init. It is called from
     * onAppAttachBaseContext and lazily from the lifecycle hooks.
     */
    private static void activityLifeMethodActList() {
        if (mBeforeInitList == null) {
            mBeforeInitList = new HashMap<String, Boolean>();
            mBeforeInitList.put("onStart", true);
            mBeforeInitList.put("onRestart", true);
            mBeforeInitList.put("onResume", true);
            mBeforeInitList.put("onPause", true);
            mBeforeInitList.put("onStop", true);
            mBeforeInitList.put("onDestroy", true);
        }
        if (mAfterInitList == null) {
            mAfterInitList = new HashMap<String, Boolean>();
            mAfterInitList.put("onStart", true);
            mAfterInitList.put("onRestart", true);
            mAfterInitList.put("onResume", true);
            mAfterInitList.put("onPause", true);
            mAfterInitList.put("onStop", true);
            mAfterInitList.put("onDestroy", true);
        }
    }

    /**
     * Verifies the token against the server using the PID stored by initSdk. The outcome is only
     * logged and shown as a toast; nothing is returned to the caller.
     */
    public static void checkLogin(final Context context, String token) {
        CheckLoginTask checkLoginTask = new CheckLoginTask(context);
        checkLoginTask.checkLogin(CsdkContants.PID, token, new ActionCallBack() {
            @Override
            public void onActionResult(int type, Object object) {
                if (type != 1) {
                    LogUtil.e("登录验证失败！-->" + (String) object);
                    if (context != null) {
                        Toast.makeText(context, "登录验证失败！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    LogUtil.e("登录验证成功！");
                    if (context != null) {
                        Toast.makeText(context, "登录验证成功！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    ///=============================RESUME START=====================
    /**
     * 生命周期方法
     */
    public static void onStart(Activity act) {
        // Records that onStart is wired up; ylCsdkLogin only logs a warning when it is not.
        haveOnStart = true;
        mActivity = changeActivity(act);
        // The maps are created lazily only when both are null, for hosts that never called
        // onAppAttachBaseContext.
        if (mBeforeInitList == null && mAfterInitList == null) {
            activityLifeMethodActList();
        }
        // After a successful init the After map decides; before it, the Before map does. With the
        // default maps, onStart is forwarded in both cases.
        if (ChannelSdkInit == 2) {
            if (mActivity != null && mAfterInitList.get("onStart")) {
                LogUtil.i("----  lifeMethod onStart  ----");
                //调用渠道方法
                CsdkInstance().csdkOnStart(mActivity);
            } else {
                LogUtil.i("---- act lifeMethod onStart fail:" + ChannelSdkInit + "-" + mActivity + "-" + mBeforeInitList.get("onStart"));
            }
        } else {
            if (mActivity != null && mBeforeInitList.get("onStart")) {
                LogUtil.i("----  lifeMethod onStart  ----");
                //调用渠道方法
                CsdkInstance().csdkOnStart(mActivity);
            } else {
                LogUtil.i("---- act lifeMethod onStart fail:" + ChannelSdkInit + "-" + mActivity + "-" + mBeforeInitList.get("onStart"));
            }
        }

    }

    public static void onRestart(Activity act) {
        mActivity = changeActivity(act);
        if (mBeforeInitList == null && mAfterInitList == null) {
            activityLifeMethodActList();
        }
        // Same map choice as onStart.
        if (ChannelSdkInit == 2) {
            if (mActivity != null && mAfterInitList.get("onRestart")) {
                LogUtil.i("----  lifeMethod onRestart  ----");
                //调用渠道方法
                CsdkInstance().csdkOnRestart(mActivity);
            } else {
                LogUtil.i("---- act lifeMethod onRestart fail:" + ChannelSdkInit + "-" + mActivity + "-" + mBeforeInitList.get("onRestart"));
            }
        } else {
            if (mActivity != null && mBeforeInitList.get("onRestart")) {
                LogUtil.i("----  lifeMethod onRestart  ----");
                //调用渠道方法
                CsdkInstance().csdkOnRestart(mActivity);
            } else {
                LogUtil.i("---- act lifeMethod onRestart fail:" + ChannelSdkInit + "-" + mActivity + "-" + mBeforeInitList.get("onRestart"));
            }
        }
    }

    public static void onResume(Activity act) {
        // Records that onResume is wired up; ylCsdkLogin only logs a warning when it is not.
        haveOnResume = true;
        mActivity = changeActivity(act);
        if (mBeforeInitList == null && mAfterInitList == null) {
            activityLifeMethodActList();
        }
        if (ChannelSdkInit == 2) {
            if (mActivity != null && mAfterInitList.get("onResume")) {
                LogUtil.i("----  lifeMethod onResume  ----");
                // The show request is posted to the UI thread and takes effect only for a
                // logged-in user. It is queued before the channel's own onResume runs.
                showFloatView(mActivity);
                //调用渠道方法
                CsdkInstance().csdkOnResume(mActivity);
            } else {
                LogUtil.i("---- act lifeMethod onResume fail:" + ChannelSdkInit + "-" + mActivity + "-" + mBeforeInitList.get("onResume"));
            }
        } else {
            if (mActivity != null && mBeforeInitList.get("onResume")) {
                LogUtil.i("----  lifeMethod onResume  ----");
                showFloatView(mActivity);
                //调用渠道方法
                CsdkInstance().csdkOnResume(mActivity);
            } else {
                LogUtil.i("---- act lifeMethod onResume fail:" + ChannelSdkInit + "-" + mActivity + "-" + mBeforeInitList.get("onResume"));
            }
        }
    }

    public static void onPause(Activity act) {
        mActivity = changeActivity(act);
        if (mBeforeInitList == null && mAfterInitList == null) {
            activityLifeMethodActList();
        }
        // After a successful init, only the map decides. Before it, forwarding also needs
        // isActionLifemethodBbeforeLogin, which the asset flag can turn off until the first login.
        if (ChannelSdkInit == 2) {
            if (mActivity != null && mAfterInitList.get("onPause")) {
                LogUtil.i("----  lifeMethod onPause  ----");
                closeFloatView(mActivity);
                //调用渠道方法
                CsdkInstance().csdkOnPause(mActivity);
            } else {
                LogUtil.i("---- act lifeMethod onPause fail:" + ChannelSdkInit + "-" + mActivity + "-" + mBeforeInitList.get("onPause") + "-" + isActionLifemethodBbeforeLogin);
            }
        } else {
            if (mActivity != null && mBeforeInitList.get("onPause") && isActionLifemethodBbeforeLogin) {
                LogUtil.i("----  lifeMethod onPause  ----");
                // In this branch init has not succeeded, so the posted close takes effect only if
                // the state has reached 2 by the time the Runnable runs.
                closeFloatView(mActivity);
                //调用渠道方法
                CsdkInstance().csdkOnPause(mActivity);
            } else {
                LogUtil.i("---- act lifeMethod onPause fail:" + ChannelSdkInit + "-" + mActivity + "-" + mBeforeInitList.get("onPause") + "-" + isActionLifemethodBbeforeLogin);
            }
        }
    }

    public static void onStop(Activity act) {
        mActivity = changeActivity(act);
        if (mBeforeInitList == null && mAfterInitList == null) {
            activityLifeMethodActList();
        }
        // Same rule as onPause: before a successful init, the asset flag can hold back forwarding
        // until the first login.
        if (ChannelSdkInit == 2) {
            if (mActivity != null && mAfterInitList.get("onStop")) {
                LogUtil.i("----  lifeMethod onStop  ----");
                //调用渠道方法
                CsdkInstance().csdkOnStop(mActivity);
            } else {
                LogUtil.i("---- act lifeMethod onStop fail:" + ChannelSdkInit + "-" + mActivity + "-" + mBeforeInitList.get("onStop") + "-" + isActionLifemethodBbeforeLogin);
            }
        } else {
            if (mActivity != null && mBeforeInitList.get("onStop") && isActionLifemethodBbeforeLogin) {
                LogUtil.i("----  lifeMethod onStop  ----");
                //调用渠道方法
                CsdkInstance().csdkOnStop(mActivity);
            } else {
                LogUtil.i("---- act lifeMethod onStop fail:" + ChannelSdkInit + "-" + mActivity + "-" + mBeforeInitList.get("onStop") + "-" + isActionLifemethodBbeforeLogin);
            }
        }
    }

    public static void onDestroy(Activity act) {
        mActivity = changeActivity(act);
        if (mBeforeInitList == null && mAfterInitList == null) {
            activityLifeMethodActList();
        }
        // Same gating as onPause and onStop.
        if (ChannelSdkInit == 2) {
            if (mActivity != null && mAfterInitList.get("onDestroy")) {
                LogUtil.i("----  lifeMethod onDestroy  ----");
                //调用渠道方法
                CsdkInstance().csdkOnDestroy(mActivity);
            } else {
                LogUtil.i("---- act lifeMethod onDestroy fail:" + ChannelSdkInit + "-" + mActivity + "-" + mBeforeInitList.get("onDestroy") + "-" + isActionLifemethodBbeforeLogin);
            }
        } else {
            if (mActivity != null && mBeforeInitList.get("onDestroy") && isActionLifemethodBbeforeLogin) {
                LogUtil.i("----  lifeMethod onDestroy  ----");
                //调用渠道方法
                CsdkInstance().csdkOnDestroy(mActivity);
            } else {
                LogUtil.i("---- act lifeMethod onDestroy fail:" + ChannelSdkInit + "-" + mActivity + "-" + mBeforeInitList.get("onDestroy") + "-" + isActionLifemethodBbeforeLogin);
            }
        }
    }

    /**
     * Forwarded whenever the activity is non-null, whatever the init state, as are configuration
     * changes, permission results and new intents.
     */
    public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        mActivity = changeActivity(act);
        if (mActivity != null) {
            LogUtil.i("----  lifeMethod onActivityResult  ----");
            CsdkInstance().csdkOnActivityResult(mActivity, requestCode, resultCode, data);
        } else {
            LogUtil.i("----  lifeMethod onActivityResult activity is null ----");
        }
    }

    public static void onConfigurationChanged(Activity act, Configuration newConfig) {
        mActivity = changeActivity(act);
        if (mActivity != null) {
            LogUtil.i("----  lifeMethod onConfigurationChanged  ----");
            CsdkInstance().csdkOnConfigurationChanged(mActivity, newConfig);
        } else {
            LogUtil.i("----  lifeMethod onConfigurationChanged activity is null ----");
        }
    }

    public static void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        mActivity = changeActivity(act);
        if (mActivity != null) {
            LogUtil.i("----  lifeMethod onRequestPermissionsResult  ----");
            CsdkInstance().csdkOnRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
        } else {
            LogUtil.i("----  lifeMethod onRequestPermissionsResult activity is null ----");
        }
    }

    public static void onBackPressed(Activity act) {
        mActivity = changeActivity(act);
        // Unlike the other forwarders, back presses reach the channel only after its init has
        // succeeded.
        if (mActivity != null && ChannelSdkInit == 2) {
            LogUtil.i("----  lifeMethod onBackPressed  ----");
            CsdkInstance().csdkOnBackPressed(mActivity);
        } else {
            LogUtil.i("----  lifeMethod onBackPressed activity is null ----ChannelSdkInit:" + ChannelSdkInit);
        }
    }

    public static void onNewIntent(Activity act, Intent intent) {
        mActivity = changeActivity(act);
        if (mActivity != null) {
            LogUtil.i("----  lifeMethod onNewIntent  ----");
            CsdkInstance().csdkOnNewIntent(mActivity, intent);
        } else {
            LogUtil.i("----  lifeMethod onNewIntent activity is null ----");
        }
    }

    /**
     * Returns its argument unchanged; every entry point passes its activity through here before
     * storing it in mActivity.
     */
    private static Activity changeActivity(Activity act) {
        return act;
    }
    ///=============================RESUME END=====================

    // 应用oncreate
    public static void onAppOnCreate(Application application) {
        // Goes through CsdkInstance, so a channel must already be bound; otherwise the call
        // reaches a throwaway EmptyCsdkView.
        CsdkInstance().csdkAppOnCreate(changeApplication(application));
    }

    //应用AttachBaseContext
    public static void onAppAttachBaseContext(Application application, Context base) {
        // The lifecycle maps and logging are set up before the call is forwarded to the channel.
        activityLifeMethodActList();
        LogUtil.initLog(application);
        CsdkInstance().csdkOnAppAttachBaseContext(application, base);
    }

    //应用Configuration
    public static void onAppConfigurationChanged(Application application, Configuration newConfig) {
        CsdkInstance().csdkOnAppConfigurationChanged(changeApplication(application), newConfig);
    }


    /**
     * Returns its argument unchanged, matching changeActivity.
     */
    private static Application changeApplication(Application app) {
        return app;
    }
    //==========================WECHAT-START===================================

    public static String getWXAppId() {
        // Forwarded unchanged to the bound channel, as are all WeChat results below.
        return CsdkInstance().getWXAppId();
    }


    /**
     * The code, error code and csdkType are passed through without any checks.
     */
    public static void authWechatRestlt(String wxcode, String wxerrorcode, int csdkType) {
        CsdkInstance().authWechatRestlt(wxcode, wxerrorcode, csdkType);
    }


    public static void loginWechatRestlt(String wxcode, String wxerrorcode, int csdkType) {
        CsdkInstance().loginWechatRestlt(wxcode, wxerrorcode, csdkType);
    }

    /**
     * The integer result is handed to the channel as is, without interpretation here.
     */
    public static void payResultFromWechat(int intResult) {
        CsdkInstance().payResultFromWechat(intResult);
    }

    public static void wechatShareResult(int errCode) {
        CsdkInstance().wechatShareResult(errCode);
    }
    //==========================WECHAT-END===================================

}
