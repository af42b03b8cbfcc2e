/*
 * Static entry point through which a host game initializes the SDK, logs in, pays, exits and logs
 * out; process-wide state lives in static fields and in the ServerConfig, EnvConfig and
 * SessionHolder holders. Initialization is a chain of callbacks. auth prepares the resource
 * package, or waits for the run that onAppCreate started, using a stored status of 0 to 3 and
 * ResourceObservable. It then copies launch parameters and NorlaTroConfig.ini settings into
 * configuration and requests the interface list, an optional hot update and the server time. After
 * that it shows the personal information guide and requests permissions before reporting success.
 * Only callAuthSuccess sets isInited to true, and internalLogin will not start a login until it is
 * set.
 */
package com.norlatro.layout.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.raldanor.PUDApi;
import com.raldanor.log.Logger;
import com.raldanor.resloader.ProxyContextImpl;
import com.raldanor.toast.ToastUtils;
import com.raldanor.toast.style.ToastBlackStyle;
import com.norlatro.hotupdata.FixSharedPreferences;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.activity.PayCenter$TransPluginActivity;
import com.norlatro.layout.request.SubmitEventRequest;
import com.norlatro.layout.request.SubmitRoleInfoRequest;
import com.norlatro.layout.request.channel.ChannelRoleInfoRequest;
import com.norlatro.layout.request.hotupdate.GetAllInterfacesAction;
import com.norlatro.layout.request.hotupdate.GetNowTimeAction;
import com.norlatro.layout.action.hotupdate.HotUpdateAction;
import com.norlatro.layout.bean.NowTimeInfo;
import com.norlatro.layout.bean.PayOrderInfo;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.dialog.CrashHandler;
import com.norlatro.layout.callback.AuthCallBack;
import com.norlatro.layout.callback.ExitCallBack;
import com.norlatro.layout.callback.LoginCallBack;
import com.norlatro.layout.callback.LogoutAccountCallBack;
import com.norlatro.layout.callback.PayCallBack;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.FixVersionConstants;
import com.norlatro.layout.constant.AppPathConstants;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.storage.ChannelPreferences;
import com.norlatro.layout.storage.SecurePreferences;
import com.norlatro.layout.storage.ServiceCenterManager;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.dialogmanager.ActivityStack;
import com.norlatro.layout.dialogmanager.CallbackManager;
import com.norlatro.layout.dialogmanager.DialogManager;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.dialogmanager.FloatViewManager;
import com.norlatro.layout.receiver.FloatWindowHelper;
import com.norlatro.layout.receiver.HomeKeyReceiver;
import com.norlatro.layout.util.observable.ResourceObservable;
import com.norlatro.layout.util.FileUtils;
import com.norlatro.layout.util.Md5Helper;
import com.norlatro.layout.util.PermissionUtils;
import com.norlatro.layout.util.DeviceInfo;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.util.ValidateUtils;
import com.norlatro.layout.util.ResourceApkUtils;
import com.norlatro.messagecollect.CollectManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every member is static, so the activity references and flags are shared by all callers in the
 * process and stay set until another call overwrites them. logoutAccount clears none of the three
 * activity references and does not reset isInited.
 */
public class MixSDK {

    /**
     * 登录Activity的引用，便于关闭弹出窗
     */
    private static Activity mLoginActivity;

    /**
     * 退出弹出窗的Activity引用，便于关闭弹出窗
     */
    private static Activity mExitActivity;

    /**
     * 初始化时的Activity引用，便于关闭弹出窗
     */
    private static Activity mAuthActivity;

    /**
     * SDK 应用上下文
     */
    private static Context mApplicationContext;


    /**
     * SDK校验结果，true->校验成功，false->校验失败
     */
    private static boolean isInited = false;

    /**
     * 获取应用上下文
     */
    public static Context getApplicationContext() {
        // Yields null until auth has run, because mApplicationContext is assigned only inside
        // auth's UI runnable.
        try {
            return MixSDK.mApplicationContext;
        }catch (Exception e){
            return null;
        }
    }
    /**
     * 是否已经请求悬浮窗权限
     */
    private static boolean isRequestFloatPermission = false;

    /**
     * 本地时间与服务器时间的差值
     */
    private static long floatTime;

    /**
     * 差值类型：1 服务器时间较大，2 本地时间较大，3 相等
     */
    private static int floatTimeType;

    /**
     * Within this class the only write is logoutAccount resetting the flag to false; any true
     * value comes from callers of the setter.
     */
    public static boolean isIsRequestFloatPermission() {
        return isRequestFloatPermission;
    }

    public static void setIsRequestFloatPermission(boolean isRequestFloatPermission) {
        MixSDK.isRequestFloatPermission = isRequestFloatPermission;
    }

    /**
     * 是否初始化成功
     */
    public static boolean isInited() {
        // isInited turns true only in callAuthSuccess, the last step of the auth chain, and every
        // failure path in auth sets it to false; internalLogin checks this before doing anything.
        try {
            return MixSDK.isInited;
        } catch (Exception e) {
            return false;
        }
    }

        /**
         * Set only in the status-1 branch of initResourceApkAndInitAESParamsHandle. auth's result
         * callback unregisters and nulls it, so it fires once and a repeated auth does not leave
         * an old observer attached.
         */
        private static Observer applicationObserver;

    public static void wechatShareResult(int errCode) {
    }

    public static void authWechatRestlt(String errStr, String openId, int errCode) {
    }

    /**
     * The same literal is passed as the first argument of checkUpdate in getHotUpdata, so the two
     * values agree only while both are edited together.
     */
    public static String getSDKVersion() {
        return "2.8";
    }


    /*获取热更SDK版本*/
    public static String getFixSDKVersion(){
        // Any exception while converting the constant makes this return an empty string rather
        // than propagate.
        try {
            return String.valueOf(FixVersionConstants.SDK_VERSION);
        }catch (Exception e){
            return "";
        }
    }


    /**
     * 获取全局应用上下文
     */
    public static Context getContext() {

        // Each candidate is tried in a fixed priority, and the first non-null one wins. The login
        // activity is returned even if it is finishing, because getLoginActivity does not check
        // isFinishing. The exit and auth activities count only while not finishing, and the
        // application context is the last resort. Example: after login with a finished login
        // activity and a live auth activity, the finished login activity is still returned.
        Context context = null;
        try {
            //如果登录框没有关闭 就返回登录框的Activity
            if (MixSDK.getLoginActivity() != null) {
                context = MixSDK.getLoginActivity();
            }

            //如果退出框没有被关闭，就返回退出框的Activity
            if (context == null) {
                context = MixSDK.getExitActivity();
            }
            //如果初始化Activity没有被释放，就返回该 Activity
            if (context == null) {
                context = MixSDK.getAuthActivity();
            }

            if (context == null) {
                context = MixSDK.getApplicationContext();
            }

            return context;
        }catch (Exception e){
            return null;
        }
    }

    //注册关闭系统对话框（Home键）广播，已注册过则跳过
    private static void initHomeListener(Context mContext) {

        // Registration happens only in the branch where peekInstance() returned null, so calling
        // auth again does not register the same receiver twice.
        HomeKeyReceiver closeDialogReceiver = null;

        closeDialogReceiver = HomeKeyReceiver.peekInstance();
        if (closeDialogReceiver == null) {
            closeDialogReceiver = HomeKeyReceiver.getInstance();
            // The receiver is registered on the application context, not the activity, so its
            // lifetime is not tied to the activity passed to auth.
            mContext.getApplicationContext().registerReceiver(closeDialogReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        }


    }

    /**
     * 返回上下文，在Activity上下文的基础上，扩展上下文
     *
     * @param context 上下文
     */
    public static Context getViewContext(Context context) {

        /*强制使用插件上下文时直接返回，否则取代理上下文的原始上下文*/
        if (EnvConfig.debugMode) {
            return context;
        } else {

            // Outside that mode a ProxyContextImpl is unwrapped to its base context; any other
            // context is returned unchanged.
            if (context instanceof ProxyContextImpl) {
                return ((ProxyContextImpl) context).getBaseContext();
            } else {
                return context;
            }


        }
    }
    /**
     * 获取用户信息
     */
    public static UserInfo getUserInfo() {
        // EnvConfig.enableLog chooses which stored user is used: the channel user when true, the
        // SDK user when false. The result is a new UserInfo built from the stored one with a
        // second argument of false, not the stored instance. No stored user, or any exception,
        // gives null.
        try {

            if (EnvConfig.enableLog) {
                if (SessionHolder.getChannelUserInfo() == null) {
                    return null;
                }
            } else {
                if (SessionHolder.getUserInfo() == null) {
                    return null;
                }
            }

            UserInfo user = null;
            if (EnvConfig.enableLog) {

                if (SessionHolder.getChannelUserInfo() != null) {
                    user = SessionHolder.getChannelUserInfo();
                    return new UserInfo(user, false);
                }
            } else {
                if (SessionHolder.getUserInfo() != null) {
                    user = SessionHolder.getUserInfo();
                    return new UserInfo(user, false);
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 获取登录Activity
     */
    public static Activity getLoginActivity() {
        // Unlike the exit and auth getters, this does no isFinishing check. mLoginActivity is set
        // by login and never cleared in this class.
        try {
            return MixSDK.mLoginActivity;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取退出时的Activity
     */
    public static Activity getExitActivity() {
        try {
            if (MixSDK.mExitActivity != null
                    && !MixSDK.mExitActivity.isFinishing()) {
                return MixSDK.mExitActivity;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取调用Auth初始化SDK的Activity
     */
    public static Activity getAuthActivity() {
        try {
            if (MixSDK.mAuthActivity != null
                    && !MixSDK.mAuthActivity.isFinishing()) {
                return MixSDK.mAuthActivity;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * SDK初始化接口，成功回调onAuthSuccess，失败回调onAuthFailed
     *
     * @param activity  activity
     * @param paramsMap 初始化参数
     * @param listener  初始化回调接口
     */
    public static void auth(final Activity activity, final HashMap<String, String> paramsMap,
                            final AuthCallBack listener) {
        // All of auth runs on the UI thread. The resource step it starts can hop to a worker
        // thread and back, so the work after that step runs later, in the callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The auth listener is stored and both context fields are filled before any
                    // parsing. This way even a parse failure below can reach onAuthFailed through
                    // CallbackManager, and getContext already has values.
                    CrashHandler.getInstance().init(activity);
                    //初始化监听器
                    CallbackManager.getInstance().setAuthCallBack(listener);
                    MixSDK.mAuthActivity = activity;
                    MixSDK.mApplicationContext = activity.getApplicationContext();

                    //获取屏幕类型
                    final int screentype = Integer.parseInt(paramsMap
                            .get("Screentype"));

                    final boolean isScreenOriental = Boolean.parseBoolean(paramsMap
                            .get("FullScreen"));

                    final boolean isOpenLogs = Boolean.valueOf(paramsMap.get("Switch"));

                    final String PID = paramsMap.get("Pid");

                    final String PKEY = paramsMap.get("PKey");

                    final String FirstLogin = paramsMap.get("Introduction");

                    final String SESSIONID = paramsMap.get("SourceId");

                    final String DEVICETOKEN = paramsMap.get("Other");

                    final String JhChannelName = paramsMap.get("ChannelKey");

                    /*第三方深度渠道*/
                    final String deepChannel = paramsMap.get("DeepChannel");

                    // resMd5 is the expected checksum of the bundled resource package. The same
                    // literal is compared in initResourceApk, so both must change together.
                    String resPath = activity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + AppPathConstants.resApkName;
                    String resName = ServerConfig.resApkName;
                    String resMd5 = "403A96367E620F96FFD8BE7B2133E9E1";

                    String patchPath = activity.getApplicationContext().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + AppPathConstants.patchPath;
                    String patchMetaPath = activity.getApplicationContext().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + AppPathConstants.patchMetaPath;


                    // The resource loader is given its paths synchronously, before the resource
                    // package step starts.
                    PUDApi.initResLoader(activity.getApplicationContext(),
                            resPath,
                            resName,
                            resMd5,
                            false,
                            patchPath,
                            patchMetaPath);

                    // If the stored status is already 2, this callback runs synchronously inside
                    // the Handle call. After a fresh run it is posted to the UI thread. In the
                    // waiting case it runs from the observer notification.
                    initResourceApkAndInitAESParamsHandle(activity, new ActionCallBack() {

                        @Override
                        public void onActionResult(int code, Object result) {
                            //移除资源初始化的观察者
                            if (applicationObserver != null) {
                                ResourceObservable.getInstance().deleteObserver(applicationObserver);
                                applicationObserver = null;
                            }

                            // Only a result code of 1 continues the chain. Each recognised channel
                            // key sets EnableLog true and picks a serverType, while the keys
                            // ending in SUPER and any unknown key set it false and leave
                            // serverType as it was. Example: a key mapped to 4 makes both
                            // isV2JHState and isV2JHUrl true. One mapped to 11 makes only
                            // isV2JHUrl true, and 1 or 2 make neither.
                            if (code == 1) {
                                if ("ylwl".equals(JhChannelName)) {
                                    EnvConfig.serverType = 1;
                                    EnvConfig.enableLog = true;
                                } else if ("yx116".equals(JhChannelName)) {
                                    EnvConfig.enableLog = true;
                                    EnvConfig.serverType = 6;
                                } else if ("xzgame".equals(JhChannelName)) {
                                    EnvConfig.enableLog = true;
                                    EnvConfig.serverType = 5;
                                } else if ("TMSDK".equals(JhChannelName)) {
                                    EnvConfig.enableLog = true;
                                    EnvConfig.serverType = 7;
                                } else if ("QiQuSDK".equals(JhChannelName)) {
                                    EnvConfig.enableLog = true;
                                    EnvConfig.serverType = 10;
                                } else if ("624SDK".equals(JhChannelName)) {
                                    EnvConfig.enableLog = true;
                                    EnvConfig.serverType = 11;
                                } else if ("HXGameOS".equals(JhChannelName)) {
                                    EnvConfig.enableLog = true;
                                    EnvConfig.serverType = 4;
                                } else if ("hongxie".equals(JhChannelName)) {
                                    EnvConfig.enableLog = true;
                                    EnvConfig.serverType = 8;
                                } else if ("QPSDK".equals(JhChannelName)) {
                                    EnvConfig.enableLog = true;
                                    EnvConfig.serverType = 9;
                                } else if ("zzydgame".equals(JhChannelName)) {
                                    EnvConfig.enableLog = true;
                                    EnvConfig.serverType = 2;
                                } else if ("dinglian".equals(JhChannelName)) {
                                    EnvConfig.enableLog = true;
                                    EnvConfig.serverType = 3;
                                } else if ("YL_SUPER".equals(JhChannelName)) {
                                    EnvConfig.enableLog = false;
                                } else if ("XZ_SUPER".equals(JhChannelName)) {
                                    EnvConfig.enableLog = false;
                                } else if ("XH_SUPER".equals(JhChannelName)) {
                                    EnvConfig.enableLog = false;
                                } else if ("LBNET_SUPER".equals(JhChannelName)) {
                                    EnvConfig.enableLog = false;
                                } else if ("LBCOM_SUPER".equals(JhChannelName)) {
                                    EnvConfig.enableLog = false;
                                } else {
                                    EnvConfig.enableLog = false;
                                }

                                //是否为默认渠道
                                boolean isDefaultChannel = true;
                                try {
                                    Properties p = new Properties();
                                    InputStream inputStream = activity.getResources().getAssets().open("NorlaTroConfig.ini");
                                    p.load(inputStream);
                                    isDefaultChannel = Boolean.parseBoolean(String.valueOf(p.get("IsDefaultChannel")));
                                    inputStream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                //是否强制使用插件上下文
                                try {
                                    Properties p = new Properties();
                                    p.load(activity.getResources().getAssets().open("NorlaTroConfig.ini"));
                                    EnvConfig.debugMode = Boolean.parseBoolean(String.valueOf(p.get("isEnforcePluginContext")));
                                } catch (Exception e) {
                                    EnvConfig.debugMode = false;
                                }

                                try {
                                    Properties p = new Properties();
                                    p.load(activity.getResources().getAssets().open("NorlaTroConfig.ini"));
                                    // The CloseFloatView key is stored in ServerConfig.testMode,
                                    // and a failed read forces it to false.
                                    ServerConfig.testMode = Boolean.parseBoolean(String.valueOf(p.get("CloseFloatView")));
                                } catch (Exception e) {
                                    Logger.e(e.getMessage());
                                    ServerConfig.testMode = false;
                                }

                                /**
                                 * NorlaTroConfig.ini 里面 PermissionConfirm 的配置
                                 * */
                                try {
                                    Properties p = new Properties();
                                    p.load(activity.getResources().getAssets().open("NorlaTroConfig.ini"));
                                    // The PermissionConfirm key is stored in
                                    // ServerConfig.forceUpdate, and a failed read forces it to
                                    // false.
                                    ServerConfig.forceUpdate = Boolean.parseBoolean(String.valueOf(p.get("PermissionConfirm")));
                                } catch (Exception e) {
                                    Logger.e(e.getMessage());
                                    ServerConfig.forceUpdate = false;
                                }

                                // NorlaTroConfig.ini PlatformBaseUrl / JhBaseUrl point the SDK at other servers.
                                try {
                                    Properties p = new Properties();
                                    p.load(activity.getResources().getAssets().open("NorlaTroConfig.ini"));
                                    // platformBaseUrl is replaced only when the key exists, but
                                    // jhBaseUrl is assigned unconditionally. A loaded file without
                                    // JhBaseUrl therefore sets it to null.
                                    if (p.getProperty("PlatformBaseUrl") != null) {
                                        ServerConfig.platformBaseUrl = p.getProperty("PlatformBaseUrl");
                                    }
                                    ServerConfig.jhBaseUrl = p.getProperty("JhBaseUrl");
                                } catch (Exception e) {
                                    Logger.e(e.getMessage());
                                }

                                //聚合渠道时，非默认渠道从配置文件读取PID和PKEY
                                if (EnvConfig.enableLog) {

                                    // With EnableLog on and a non-default channel,
                                    // screenResolution and macAddress take the Pid and PKey
                                    // parameters, while imei and serialNumber come from the PID
                                    // and PKEY keys in the ini file. A missing ini key becomes the
                                    // string "null".
                                    if (!isDefaultChannel) {
                                        ServerConfig.screenResolution = PID;

                                        ServerConfig.macAddress = PKEY;

                                        Properties p = new Properties();
                                        try {
                                            InputStream inputStream = activity.getResources().getAssets().open("NorlaTroConfig.ini");
                                            p.load(inputStream);
                                            ServerConfig.imei = String.valueOf(p.get("PID"));
                                            ServerConfig.serialNumber = String.valueOf(p.get("PKEY"));
                                        } catch (IOException e) {
                                            e.printStackTrace();

                                            // An unreadable file stops auth here with
                                            // onAuthFailed, so getAllInterface is never reached.
                                            ToastUtils.show("(MixSDK)Failed to get SDK PID or PKEY");

                                            isInited = false;

                                            //调取回调
                                            if (CallbackManager.getInstance().getAuthCallBack() != null) {
                                                CallbackManager.getInstance().getAuthCallBack().onAuthFailed();

                                            }
                                            return;
                                        }

                                    } else {

                                        // String.valueOf turns a missing Pid or PKey parameter
                                        // into the four-letter string "null", unlike the branch
                                        // below, which stores the raw value, null included.
                                        ServerConfig.screenResolution = String.valueOf(PID);

                                        ServerConfig.macAddress = String.valueOf(PKEY);

                                        ServerConfig.imei = String.valueOf(PID);

                                        ServerConfig.serialNumber = String.valueOf(PKEY);
                                    }
                                } else {
                                    ServerConfig.imei = PID;

                                    ServerConfig.serialNumber = PKEY;
                                }

                                /**
                                 * 获取第三方深度渠道
                                 */
                                if (!TextUtils.isEmpty(deepChannel)) {
                                    // packageTag keeps its previous value unless DeepChannel is a
                                    // non-empty string.
                                    ServerConfig.packageTag = deepChannel;
                                }

                                // ChannelId becomes appVersionCode, falling back to the SourceId
                                // parameter when the key is missing or empty. Example: no
                                // ChannelId and SourceId "7" gives appVersionCode "7".
                                Properties p = new Properties();
                                try {
                                    InputStream inputStream = activity.getResources().getAssets().open("NorlaTroConfig.ini");
                                    p.load(inputStream);
                                    /**
                                     * 渠道号，未配置时使用SourceId
                                     */
                                    ServerConfig.appVersionCode = p.getProperty("ChannelId");
                                    inputStream.close();
                                    if (TextUtils.isEmpty(ServerConfig.appVersionCode)) {
                                        ServerConfig.appVersionCode = SESSIONID;
                                    }
                                } catch (Exception e) {
                                    // Even on a read failure appVersionCode is filled from
                                    // SourceId, but auth is still reported as failed and stops.
                                    ToastUtils.show("(MixSDK)Failed to get SDK channel ID");
                                    e.printStackTrace();
                                    isInited = false;
                                    ServerConfig.appVersionCode = SESSIONID;
                                    //调取回调
                                    if (CallbackManager.getInstance().getAuthCallBack() != null) {
                                        CallbackManager.getInstance().getAuthCallBack().onAuthFailed();
                                    }
                                    return;
                                }

                                // the box app's login names the game by the platId the requests send
                                ServerConfig.gamePlatId = ServerConfig.appVersionCode;
                                // FullScreen is stored in logEnabled, Screentype in
                                // screenOrientation and Switch in debugEnabled. debugEnabled later
                                // decides in internalLogin whether auto login is possible.
                                ServerConfig.logEnabled = isScreenOriental;

                                ServerConfig.screenOrientation = screentype;
                                ServerConfig.debugEnabled = isOpenLogs;
                                ServerConfig.PACKAGE_NAME = (String) activity.getPackageName();

                                String introduct_loadKey = ChannelPreferences.getInstance(activity).loadKey("INTRODUCTION");
                                String deviceToken_loadKey = ChannelPreferences.getInstance(activity).loadKey(ChannelPreferences.otherType);
                                String sessionId_loadKey = ChannelPreferences.getInstance(activity).loadKey("SOURCEID");

                                // Parameters win whenever Introduction is non-empty and not "0".
                                // Otherwise a stored INTRODUCTION that is non-empty and not "0"
                                // brings back all three stored values. Example: a first launch
                                // with Introduction "abc" stores it, and a later launch with
                                // Introduction "0" reuses "abc" together with the stored SourceId
                                // and device token, ignoring the new SourceId parameter.
                                if (TextUtils.isEmpty(FirstLogin) || FirstLogin.equals("0")) {
                                    if (!TextUtils.isEmpty(introduct_loadKey) && !introduct_loadKey.equals("0")) {

                                        ChannelPreferences.getInstance(activity).saveKey("SOURCEID", sessionId_loadKey);

                                        ChannelPreferences.getInstance(activity).saveKey("INTRODUCTION", introduct_loadKey);

                                        ChannelPreferences.getInstance(activity).saveKey(ChannelPreferences.otherType, deviceToken_loadKey);

                                        ServerConfig.userToken = introduct_loadKey;
                                        ServerConfig.sessionId = sessionId_loadKey;
                                        ServerConfig.deviceToken = deviceToken_loadKey;
                                    } else {

                                        // Nothing usable is stored and no token was passed, so the
                                        // parameters, possibly empty, are stored and used as they
                                        // are.
                                        ChannelPreferences.getInstance(activity).saveKey("SOURCEID", SESSIONID);

                                        ChannelPreferences.getInstance(activity).saveKey("INTRODUCTION", FirstLogin);

                                        ChannelPreferences.getInstance(activity).saveKey(ChannelPreferences.otherType, DEVICETOKEN);

                                        ServerConfig.userToken = FirstLogin;
                                        ServerConfig.sessionId = SESSIONID;
                                        ServerConfig.deviceToken = DEVICETOKEN;
                                    }
                                } else {

                                    ChannelPreferences.getInstance(activity).saveKey("SOURCEID", SESSIONID);

                                    ChannelPreferences.getInstance(activity).saveKey("INTRODUCTION", FirstLogin);

                                    ChannelPreferences.getInstance(activity).saveKey(ChannelPreferences.otherType, DEVICETOKEN);

                                    ServerConfig.userToken = FirstLogin;
                                    ServerConfig.sessionId = SESSIONID;
                                    ServerConfig.deviceToken = DEVICETOKEN;
                                }
                                //注册Home键广播监听
                                initHomeListener(activity);

                                // These placeholder device values are what ServerConfig holds
                                // while the interface, hot update and server time requests run.
                                // The real values are filled only by
                                // initPermissionFailinitConstants, after the personal information
                                // guide is accepted.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ServerConfig.brand = "default_imei";
                                        ServerConfig.loginCount = 0;
                                        ServerConfig.MODEL = "default_model";
                                        ServerConfig.osVersion = "00000000000";
                                        ServerConfig.LANGUAGE = "zh";
                                        ServerConfig.manufacturer = "02:00:00:00:00:00";
                                        ServerConfig.ANDROID_ID = "default_androidid";
                                        getAllInterface(activity);
                                    }
                                });
                            } else {
                                // A resource step result other than 1 ends auth here without
                                // reading any configuration.
                                isInited = false;
                                if (CallbackManager.getInstance().getAuthCallBack() != null) {
                                    CallbackManager.getInstance().getAuthCallBack().onAuthFailed();
                                }
                            }
                        }
                    });


                } catch (Exception ex) {

                    // Catches failures in the synchronous part of auth only, such as a missing
                    // Screentype. Errors inside the later callbacks are handled there.
                    ex.printStackTrace();
                    isInited = false;
                    if (CallbackManager.getInstance().getAuthCallBack() != null) {
                        CallbackManager.getInstance().getAuthCallBack().onAuthFailed();
                    }
                }
            }
        });
    }
    /**
     * Returns a hot update resource path only when patch_path_now is stored, MixFixResApk.apk
     * exists in that directory, and the stored update status equals 3. Example: the directory
     * holds the file but the status is "2", so the result is null and the bundled package is used.
     * A missing status makes parseInt throw, which also yields null.
     */
    private static String getFixResDir(Context context) {

        Logger.i("-------------getFixResDir -------------");
        try {
            String dir = FixSharedPreferences.getInstance(context).loadKey("patch_path_now");

            if (TextUtils.isEmpty(dir)) {
                Logger.i("热更log：返回空address");
                return null;
            }

            int status = Integer.parseInt(FixSharedPreferences.getInstance(context)
                    .loadKey("patch_path_updata_status"));
            Logger.i("热更log：dir : " + dir);
            Logger.i("热更log：status : " + status);
            Logger.i("热更log：TextUtils.isEmpty(dir) : " + TextUtils.isEmpty(dir));
            Logger.i("热更log：!new File(dir + File.separator + MixFixContants.YD_RES_NAME).exists() : " + (!new File(dir + File.separator + "MixFixResApk.apk").exists()));
            Logger.i("热更log：status != ResponseConstants.STATUS_FIX_UPDATA_ALL : " + (status != 3));
            if (!new File(dir + File.separator + "MixFixResApk.apk").exists()
                    || (status != 3)) {

                Logger.i("热更log：返回空地址");

                return null;
            }

            String resPath = dir + File.separator + "MixFixResApk.apk";

            Logger.i("热更log：resPath : " + resPath);

            return resPath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * 初始化资源包：将内置或热更的资源包复制到私有目录后处理
     * @param activity
     * @param filePath 热更资源包路径，为空时使用内置资源包
     * @throws RequestException 资源包初始化异常
     */
    private static void initResourceApk(Context activity, String filePath) throws RequestException {

        // Makes sure the installed package under the files directory matches its source, then
        // unpacks. With no hot update path the source is the asset, checked by the expected
        // checksum. Otherwise it is the hot update file, checked against the installed copy's
        // checksum.
        String resApkPath = "";

        File resApkFile;

        try {
            if (TextUtils.isEmpty(filePath)) {

                //拿到资源包的绝对路径（不管包是否存在）
                String resApkFilePath = activity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + AppPathConstants.resApkName;
                // filePath is redirected to the installed copy, which is the file passed to unpack
                // at the end of this branch.
                filePath = resApkFilePath;
                resApkFile = new File(resApkFilePath);

                //判断资源包是否存在
                if (resApkFile.exists()) {
                    //MD5相等则无需处理
                    if (Md5Helper.getMd5ByFile(resApkFile).equals("403A96367E620F96FFD8BE7B2133E9E1")) {
                        // A matching checksum returns before unpack, so an up-to-date package
                        // leaves the output directory as an earlier run left it.
                        return;
                    } else {
                        resApkFile.delete();//删除旧的资源包
                        FileUtils.copyAssetToFile(activity, AppPathConstants.assetResApkName, resApkFilePath);//从assets复制资源包
                        resApkPath = activity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + AppPathConstants.resOutputDir;
                    }
                } else {//资源包不存在，从assets复制
                    FileUtils.copyAssetToFile(activity, AppPathConstants.assetResApkName, resApkFilePath);
                    resApkPath = activity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + AppPathConstants.resOutputDir;
                }
            } else {//此时路径不为空，说明在热更后

                File updateResApkFile = new File(filePath);

                // A hot update path that is not a regular file is rejected. This exception is
                // caught by the catch below and rethrown with the same message.
                if (!updateResApkFile.isFile() || !updateResApkFile.exists()) {

                    throw new RequestException(0, "(MixSDK)资源包初始化异常");
                } else {

                    //热更包
                    File resApkFile1 = new File(filePath);
                    //热更包与当前资源包的md5不一样时，删除当前资源包后重新复制
                    String updatePkgPath = activity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + AppPathConstants.resApkName;
                    File updatePkgPathFile = new File(updatePkgPath);

                    if (updatePkgPathFile.exists()) {
                        //MD5相等则无需处理
                        if (Md5Helper.getMd5ByFile(resApkFile1).equals(Md5Helper.getMd5ByFile(updatePkgPathFile))) {
                            return;
                        } else {
                            updatePkgPathFile.delete();
                            // The hot update file is copied over the installed package. Note that
                            // unpack below still reads from filePath, the hot update file itself,
                            // not the copy.
                            FileUtils.copyFile(activity, filePath, updatePkgPath);


                            resApkPath = activity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + AppPathConstants.resOutputDir;
                        }
                    } else {
                        FileUtils.copyFile(activity, filePath, updatePkgPath);
                        resApkPath = activity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + AppPathConstants.resOutputDir;
                    }
                }
            }

            // resApkPath is always a real output directory here, because every branch that reaches
            // this line assigns it.
            ResourceApkUtils.unpack(filePath, resApkPath);
        } catch (Exception e) {
            // Any failure, including copy or checksum errors, is rewrapped as RequestException,
            // the one type callers catch.
            e.printStackTrace();
            throw new RequestException(0, "(MixSDK)资源包初始化异常");

        }
    }

    /**
     * Runs the resource step on a new thread and records its progress in the stored status: 1
     * while running, 2 on success, 3 on RequestException. The callback is posted back to the UI
     * thread with 1 for success or 2 for failure.
     */
    private static void initResourceApkAndInitAESParams(final Activity activity, final ActionCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                //如果异常 则也是资源包初始化失败 需要重走流程
                try {
                    //存储初始化状态：进行中
                    ChannelPreferences.getInstance(activity.getBaseContext()).saveIntKey(ChannelPreferences.appResourceInitStatusKey, 1);
                    String fixResDir = getFixResDir(activity);

                    initResourceApk(activity, fixResDir);

                    SecurePreferences.initDefaultCipherConfig(activity);

                    ChannelPreferences.getInstance(activity.getBaseContext()).saveIntKey(ChannelPreferences.appResourceInitStatusKey, 2);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onActionResult(1, "");
                        }
                    });
                } catch (RequestException e) {
                    ChannelPreferences.getInstance(activity.getBaseContext()).saveIntKey(ChannelPreferences.appResourceInitStatusKey, 3);
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            callBack.onActionResult(2, "");

                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Chooses, from the stored status, whether to start the resource step, wait for the run
     * onAppCreate started, report success at once, or retry. Both onAppCreate and
     * initResourceApkAndInitAESParams write that status.
     */
    private static void initResourceApkAndInitAESParamsHandle(final Activity activity, final ActionCallBack callBack) {
        //应用初始化时完成的事情：1.安全key初始化 2.初始化资源包
        int resourceInitResult = ChannelPreferences.getInstance(
                activity.getBaseContext()).loadIntKey(ChannelPreferences.appResourceInitStatusKey, 0);

        switch (resourceInitResult) {

            // Status 0 is what onAppCreate writes before its thread starts, so a new process never
            // sees a status left over from an earlier launch.
            case 0://还未初始化时，直接执行重新初始化
                initResourceApkAndInitAESParams(activity, callBack);
                break;

            /**
             *资源初始化还在进行中
             */
            case 1:

                // Two parties can react here: the observer and the re-check below. compareAndSet
                // lets exactly one of them call back or restart the step.
                final AtomicBoolean handled = new AtomicBoolean(false);
                applicationObserver = new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        // Only the string "success" counts as success, and any other posted string
                        // triggers a fresh run of the resource step.
                        if (arg instanceof String && handled.compareAndSet(false, true)) {
                            switch ((String) arg) {
                                case "success":
                                    callBack.onActionResult(1, "");
                                    break;
                                default:
                                    /**
                                     * 失败时，重走流程
                                     */
                                    initResourceApkAndInitAESParams(activity, callBack);
                                    break;
                            }
                        }
                    }
                };
                ResourceObservable.getInstance().addObserver(applicationObserver);
                // The status is read again after the observer is added, to catch a run that
                // finished in between and posted before anyone was listening. Example: the first
                // read returns 1, the worker writes 2 and posts before addObserver, and this
                // re-read of 2 reports success.
                int latestResult = ChannelPreferences.getInstance(
                        activity.getBaseContext()).loadIntKey(ChannelPreferences.appResourceInitStatusKey, 0);
                if (latestResult != 1 && handled.compareAndSet(false, true)) {
                    if (latestResult == 2) {
                        callBack.onActionResult(1, "");
                    } else {
                        initResourceApkAndInitAESParams(activity, callBack);
                    }
                }
                break;

            /**
             * 初始化已成功
             */
            case 2:
                // Status 2 skips all resource work and reports success synchronously.
                callBack.onActionResult(1, "");
                break;

            /**
             * 初始化失败，重新初始化
             */
            case 3:
                initResourceApkAndInitAESParams(activity, callBack);
                break;
        }

    }

    /**
     * The permission request is flagged as made before it is shown, so it is attempted once per
     * stored preference. Later auths go straight to filling device values. Both branches end in
     * callAuthSuccess, and the request callback ignores its result code, so denying permissions
     * still completes auth.
     */
    private static void initPermission(final Activity activity) {
        ChannelPreferences preferences = ChannelPreferences.getInstance(activity.getBaseContext());
        boolean isRequestPermission = preferences.loadBooleanKey(ChannelPreferences.requestPermissionStatusKey, false);
        //已申请过权限
        if (isRequestPermission) {
            initPermissionFailinitConstants(activity);
            ServerConfig.manufacturer = KeyboardUtils.getMacAddress(activity);
            ServerConfig.ANDROID_ID = KeyboardUtils.getAndroidId(activity);

            // The collector is given ServerConfig.userToken, which auth filled from the
            // Introduction parameter or from storage.
            CollectManager.getInstance().initColloctor(activity, ServerConfig.userToken);
            CollectManager.getInstance().onAppActive();
            /**
             * 打开事件收集...
             * */
            CollectManager.getInstance().onTimeCollectStart(activity);
            //将结果回调给外界
            callAuthSuccess();
        } else {//第一次权限申请
            //存储权限申请标示
            preferences.saveBooleanKey(ChannelPreferences.requestPermissionStatusKey, true);
            //权限申请
            String[] permissions = new String[]{
                    "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"
            };

            PermissionUtils.requestPermissions(activity, permissions, new ActionCallBack() {
                @Override
                public void onActionResult(int errorCode, Object result) {

                    initPermissionFailinitConstants(activity);
                    ServerConfig.manufacturer = KeyboardUtils.getMacAddress(activity);
                    ServerConfig.ANDROID_ID = KeyboardUtils.getAndroidId(activity);

                    CollectManager.getInstance().initColloctor(activity, ServerConfig.userToken);
                    CollectManager.getInstance().onAppActive();
                    /**
                     * 打开事件收集...
                     * */
                    CollectManager.getInstance().onTimeCollectStart(activity);

                    //将结果回调给外界
                    callAuthSuccess();
                }
            }, true);
        }
    }

    /*初始化设备信息，权限被拒时使用默认值，保证SDK初始化不走回调失败*/
    private static void initPermissionFailinitConstants(Activity activity) {
        /*获取imei码，如果权限被拒了，获取ANDROID_ID*/
        ServerConfig.brand = (ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") == 0) ? KeyboardUtils
                .getIMEI(activity) : KeyboardUtils.getAndroidId(activity);

        /*手机模拟器*/
        boolean isBoolean = false;
        try {
            // A value of 0 from checkSelfPermission means the permission is granted. Without
            // READ_PHONE_STATE, brand gets the Android ID instead of the getIMEI value.
            isBoolean = PUDApi.isSimulator(activity.getBaseContext()) ? true : false;
            // loginCount holds 1 when PUDApi reports a simulator and 0 otherwise, including when
            // the check throws.
            ServerConfig.loginCount = (isBoolean) ? 1 : 0;
        } catch (Exception e) {
            ServerConfig.loginCount = 0;
        }

        /*获取设备型号*/
        try {
            ServerConfig.MODEL = DeviceInfo.getModel();
        } catch (Exception e) {
            ServerConfig.MODEL = "default";
        }

        try {

            // osVersion receives getPhoneNumber's result only with READ_PHONE_STATE granted,
            // otherwise the eleven-zero default, which is also the fallback on any exception.
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE")
                    == 0) {
                ServerConfig.osVersion = KeyboardUtils.getPhoneNumber(activity.getApplicationContext());
            } else {
                //权限拒绝时使用默认值
                ServerConfig.osVersion = "00000000000";
            }

        } catch (Exception e) {
            ServerConfig.osVersion = "00000000000";
        }
        /*获取设备语言*/
        try {
            ServerConfig.LANGUAGE = KeyboardUtils.getLanguage(activity.getApplicationContext());
        } catch (Exception e) {
            ServerConfig.LANGUAGE = "zh";
        }
    }

    /**
     * 获取接口配置，成功后进入热更或获取服务器时间
     * */
    private static void getAllInterface(final Activity mContext) {

        // The next step starts only on result code 1; any other code ends auth with onAuthFailed.
        final GetAllInterfacesAction getAllInterfacesAction = new GetAllInterfacesAction(mContext);
        getAllInterfacesAction.request(new ActionCallBack() {

            @Override
            public void onActionResult(int code, Object obj) {

                if (code == 1) {
                    // the real-name switches need no user, so they are known before the first login
                    DialogManager.getInstance().showLoadingDialog(mContext);
                    // The default of true holds only when the file cannot be read. A file that
                    // loads without a HotFix key parses "null" to false and skips the hot update
                    // check.
                    boolean isHotFix = true;//默认正常走热更
                    try {
                        Properties p = new Properties();
                        p.load(mContext.getResources().getAssets().open("NorlaTroConfig.ini"));
                        isHotFix = Boolean.parseBoolean(String.valueOf(p.get("HotFix")));
                    } catch (Exception e) {
                    }
                    if (isHotFix) {
                        getHotUpdata(mContext);
                    } else {
                        getNowTime(mContext);
                    }
                } else {
                    callAuthFailed();
                    return;
                }
            }
        });

    }

    /**
     * Fetches server time and records how far the local clock is from it, for getNewTime to use.
     * On success it moves on to the personal information guide, and every failure path ends auth
     * with onAuthFailed.
     */
    private static void getNowTime(final Activity mContext) {

        final GetNowTimeAction getNowTimeAction = new GetNowTimeAction(mContext);

        getNowTimeAction.request(new ActionCallBack() {


            @Override
            public void onActionResult(int code, Object obj) {
                try {
                    if (code == 1) {
                        NowTimeInfo nowTimeInfo = (NowTimeInfo) obj;
                        // The received object is stored in SessionHolder before validation, so it
                        // is saved even when its time field is missing.
                        SessionHolder.setNowTimeInfo(nowTimeInfo);
                        if (nowTimeInfo != null && nowTimeInfo.getNowTime1() != null) {

                            // The server string is read in the device's default time zone. The
                            // client side formats and reparses the current time with a GMT+8
                            // formatter, which truncates it to whole seconds.
                            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            String serverTimeStr = nowTimeInfo.getNowTime1();

                            Date date = serverFormat.parse(serverTimeStr);

                            if (date == null) {

                                Logger.e("【error-1999】:" + "获取服务器时间失败！");

                                callAuthFailed();
                                return;

                            }

                            long serverTimestamp = date.getTime();

                            Logger.i("【00001】" + serverTimeStr + ":" + serverTimestamp);

                            SimpleDateFormat clientFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            clientFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                            String clientTimeStr = clientFormat.format(new Date(System.currentTimeMillis()));
                            long clientTimestamp = clientFormat.parse(clientTimeStr).getTime();

                            Logger.i("【00002】" + clientTimestamp + ":" + clientTimeStr);

                            // Only the magnitude and direction are kept. Example: server 1,000,000
                            // ms and client 1,003,000 ms give type 2 with floatTime 3000, and
                            // getNewTime later subtracts 3000 from local time.
                            if (clientTimestamp > serverTimestamp) {//当前时间大于服务器
                                floatTimeType = 2;
                                floatTime = clientTimestamp - serverTimestamp;//服务器时间 加上  floatTime 才是当前时间
                            } else if (serverTimestamp > clientTimestamp) {
                                floatTimeType = 1;
                                floatTime = serverTimestamp - clientTimestamp;//当前时间 加上  floatTime 才是服务器时间
                            } else {
                                floatTimeType = 3;
                                floatTime = 0;//这种情况不用减
                            }

                            Logger.i("【00003】" + floatTimeType + ":" + floatTime);

                            showPersonalInfoDialog(mContext);

                        } else {
                            Logger.e("【error-2000】:" + "获取服务器时间失败！");
                            callAuthFailed();
                            return;
                        }

                    } else {
                        Logger.e("NowTime接口获取失败！");
                        callAuthFailed();
                        return;
                    }
                } catch (ParseException e) {
                    Logger.e("【error-2002】:" + "获取服务器时间失败！" + e.getMessage());
                    callAuthFailed();
                }
            }
        });
    }

    /*热更检查，完成后获取服务器时间*/
    private static void getHotUpdata(final Activity mContext) {

        String ph = "2.8";
        int eq = 1;

        HotUpdateAction hotUpdateAction = new HotUpdateAction(mContext);

        hotUpdateAction.checkUpdate(new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object obj) {
                getNowTime(mContext);
            }
        }, ph, FixVersionConstants.SDK_VERSION, eq);

    }

    /**
     * floatTimeType starts at 0, so until getNowTime succeeds this falls through to the last
     * branch and returns plain local time. Example: type 1 with floatTime 2000 returns local time
     * plus 2000.
     */
    public static long getNewTime() {
        try {

            long currentTimestamp = System.currentTimeMillis();

            long newTimestamp = -1;
            if (floatTimeType == 1) {
                newTimestamp = currentTimestamp + floatTime;
                Logger.i("【3001】" + ":" + currentTimestamp + ":" + floatTime + ":" + newTimestamp);
            } else if (floatTimeType == 2) {
                newTimestamp = currentTimestamp - floatTime;
                Logger.i("【3002】" + ":" + currentTimestamp + ":" + floatTime + ":" + newTimestamp);
            } else {
                newTimestamp = currentTimestamp;//等于当前时间
                Logger.i("【3003】" + ":" + currentTimestamp + ":" + floatTime + ":" + newTimestamp);
            }

            return newTimestamp;
        } catch (Exception e) {
            return System.currentTimeMillis();//出现异常就取本地时间
        }
    }


    private static void showPersonalInfoDialog(final Activity activity) {
        // Agreement is stored only when the guide returns 1, so a refusal shows the guide again at
        // the next auth.
        boolean hasRequestGuide = ChannelPreferences.getInstance(activity).loadBooleanKey(ChannelPreferences.agreePersonalInfoGuideKey, false);

        //已经同意过个人信息保护指引，不再弹出
        if (hasRequestGuide) {
            initPermission(activity);
        } else {
            DialogManager2.getInstance().showPersonalInfoGuideDialog(activity, new ActionCallBack() {
                @Override
                public void onActionResult(int errorCode, Object result) {
                    if (errorCode == 1) {
                        ChannelPreferences.getInstance(activity).saveBooleanKey(ChannelPreferences.agreePersonalInfoGuideKey, true);
                        initPermission(activity);
                    } else {
                        ChannelPreferences.getInstance(activity).saveBooleanKey(ChannelPreferences.agreePersonalInfoGuideKey, false);
                        Logger.e("用户拒绝同意《个人信息保护指引》！");

                        // After a refusal, a registered exit callback takes precedence. Without
                        // one, the GuideDisagreeCallAuthFailed setting chooses between reporting
                        // auth failure and ending the process.
                        if (CallbackManager.getInstance().getExitCallBack() != null) {
                            //用户点击了取消授权
                            CallbackManager.getInstance().getExitCallBack().onExit();
                        } else {
                            boolean isActionderAll = false;

                            try {
                                Properties ppp = new Properties();
                                InputStream is = activity.getResources().getAssets().open("NorlaTroConfig.ini");
                                // Read the refusal setting from NorlaTroConfig.ini. A missing key or
                                // a failed read leaves it false, and false ends the process below.
                                ppp.load(is);
                                isActionderAll = Boolean.parseBoolean(String.valueOf(ppp.get("GuideDisagreeCallAuthFailed")));
                            } catch (Exception e) {

                            }

                            if (isActionderAll) {
                                callAuthFailed();
                            } else {
                                int pid = android.os.Process.myPid();// 获取当前进程的ID
                                android.os.Process.killProcess(pid);// 杀死当前进程
                                System.exit(0);// 终止虚拟机
                            }

                        }
                    }
                }
            });
        }
    }

    /**
     * 判断用户是否登录
     */
    public static boolean isLogin() {

        try {
            // Same switch as getUserInfo: with EnableLog on only the channel user counts as logged
            // in, otherwise only the SDK user.
            boolean isOpenenabled = EnvConfig.enableLog;

            if (isOpenenabled) {
                return SessionHolder.getChannelUserInfo() != null ? true : false;
            } else {
                return SessionHolder.getUserInfo() != null ? true : false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isV2JHState() {
        try {
            // True only for serverType 4 or 9. Both values are also in the isV2JHUrl list, so this
            // is a narrower test than that one.
            return EnvConfig.serverType == 4 || EnvConfig.serverType == 9;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isV2JHUrl() {
        try {
            // True for serverType 3 through 11. Types 1 and 2, set by two of the channel keys in
            // auth, and any unset value give false.
            return EnvConfig.serverType == 4 || EnvConfig.serverType == 6 || EnvConfig.serverType == 7
                    || EnvConfig.serverType == 5 || EnvConfig.serverType == 10 || EnvConfig.serverType == 11
                    || EnvConfig.serverType == 9 || EnvConfig.serverType == 8 || EnvConfig.serverType == 3;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 触发登录请求
     */

    public static void login(final Activity activity,
                             final LoginCallBack listener) {

        // Exceptions anywhere in this runnable are swallowed without calling the login listener.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    CrashHandler.getInstance().init(activity);
                    // Any float window receiver registered on the application context is dropped
                    // before a new login starts. A failure here does not stop the login.
                    try {
                        if (activity != null)
                            FloatWindowHelper.unregisterReceiver(activity.getApplicationContext());
                    } catch (Exception e) {

                    }

                    mLoginActivity = activity;
                    // The listener must be stored before internalLogin, which reads it back from
                    // CallbackManager to report a network failure or a retried success.
                    CallbackManager.getInstance().setLoginCallBack(listener);
                    internalLogin(activity);
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Expected to run from Application.onCreate, so the resource step can begin before auth is
     * called. The status written here and the result posted to ResourceObservable are what auth's
     * status-1 branch waits on.
     */
    public static void onAppCreate(final Application application) {
        CollectManager.getInstance().init(application);
        try {
            // Writing 0 synchronously discards any status left by a previous process, so a stored
            // 2 cannot let auth skip this launch's resource step.
            ChannelPreferences.getInstance(application).saveIntKey(ChannelPreferences.appResourceInitStatusKey, 0);
            PUDApi.initLog(application, false, EnvConfig.offlineMode);
            ToastUtils.init(application, new ToastBlackStyle(application));

            new Thread(new Runnable() {
                @Override
                public void run() {
                    ChannelPreferences.getInstance(application).saveIntKey(ChannelPreferences.appResourceInitStatusKey, 1);
                    try {

                        String fixResDir = getFixResDir(application);

                        initResourceApk(application, fixResDir);

                        SecurePreferences.initDefaultCipherConfig(application);

                        ChannelPreferences.getInstance(application).saveIntKey(ChannelPreferences.appResourceInitStatusKey, 2);

                        // Posting "success" wakes an auth that is waiting in the status-1 branch.
                        // "fail" makes that waiting auth run the resource step itself.
                        ResourceObservable.getInstance().postResult("success");

                    } catch (RequestException e) {
                        e.printStackTrace();
                        ChannelPreferences.getInstance(application).saveIntKey(ChannelPreferences.appResourceInitStatusKey, 3);
                        ResourceObservable.getInstance().postResult("fail");

                    }
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPause(final Activity activity) {
        try {
            /**
             * 隐藏掉所有悬浮窗
             */
            FloatViewManager.getInstance().removeAllFloatViews();
            CollectManager.getInstance().onPause(activity);
        } catch (Exception e) {

        }
    }

    public static void onResume(final Activity activity) {
        try {
            // When a DialogManager2 dialog is up, no refresh is scheduled at all for this resume.
            if (!DialogManager2.getInstance().isAnyDialogShowing()) {

                final Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        super.handleMessage(msg);
                        // The refresh runs half a second later on the main looper, and only if
                        // ActivityStack reports no activity and is empty at that moment, so SDK
                        // activities opened in the meantime suppress it.
                        if (!ActivityStack.getInstance().isActivityExist() && ActivityStack.getInstance().isEmpty()) {
                            FloatViewManager.getInstance().refreshFloatView(activity);
                        }
                    }
                };


                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                };

                // Each eligible resume creates a new Timer for the single delayed refresh.
                Timer timer = new Timer();
                timer.schedule(timerTask, 500);
            }

            CollectManager.getInstance().onResume(activity);

        } catch (Exception e) {

        }
    }

    /**
     * 退出接口，显示SDK退出框，结果通过ExitCallBack回调
     */
    public static void exit(final Context activity, final ExitCallBack listener) {
        try {
            // A non-Activity context does not overwrite mExitActivity. If an earlier exit activity
            // is still alive, the dialog is shown on that one rather than on the context passed
            // now.
            if (activity instanceof Activity) {//统一退出后，弹框的主界面
                mExitActivity = (Activity) activity;
            }

            /**
             * 退出监听器
             */
            CallbackManager.getInstance().setExitCallBack(listener);

            if (mExitActivity != null && !mExitActivity.isFinishing()) {

                if (!mExitActivity.isFinishing()) {
                    mExitActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogManager2.getInstance().showExitDialog(mExitActivity);
                        }
                    });
                }
            } else {
                // Without a live exit activity, the dialog is requested with the given context on
                // the caller's thread instead of through runOnUiThread.
                DialogManager2.getInstance().showExitDialog(activity);
            }
        } catch (Exception e) {

        }
    }

    public static void pay(final Activity activity,
                           final PayOrderInfo orderInfo, final PayCallBack mPayCallBack) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    //是否已经登录
                    if (!isLogin()) {
                        ToastUtils.show("(MixSDK)请先登录，取消支付操作！");
                        return;
                    }

                    //订单内容检测
                    String orderMessage = ValidateUtils.checkPayOrderInfo(orderInfo);

                    // A non-empty message from ValidateUtils means the order was rejected; it is
                    // shown and the payment is cancelled before the callback is registered.
                    if (!TextUtils.isEmpty(orderMessage)) {
                        ToastUtils.show(orderMessage);
                        mPayCallBack.onPayCancel();
                        return;
                    }

                    //保存支付回调接口
                    CallbackManager.getInstance().setPayCallBack(mPayCallBack);

                    DialogManager2.getInstance().showPayOrderDialog(activity, orderInfo, new ActionCallBack() {

                        @Override
                        public void onActionResult(int code, Object result) {

                            DialogManager2.getInstance().dismissPayOrderDialog();

                            // The dialog is dismissed for every result. Only a code other than 1
                            // reports cancellation, and a code of 1 leads to no further call from
                            // this method.
                            if (code != 1) {

                                if (mPayCallBack != null) {
                                    mPayCallBack.onPayCancel();
                                }

                            }
                        }
                    });

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Only stores the listener; logoutAccount is where it is invoked.
     */
    public static void registerLogoutCallBack(final LogoutAccountCallBack listener) {

        try {
            CallbackManager.getInstance().setLogoutCallBack(listener);
        } catch (Exception e) {
        }

    }


    /**
     * Clears session, role, float and service center state, closes dialogs and SDK activities, and
     * calls the logout listener last. The listener therefore already sees isLogin() as false.
     */
    public static void logoutAccount() {
        try {
            CollectManager.getInstance().setUserUniqueID(null);
            SessionHolder.setRoleInfo(null);
            SessionHolder.setFloatInfo(null);
            DialogManager.getInstance().cancelAll();
            setIsRequestFloatPermission(false);
            SessionHolder.setUserInfo(null);
            SessionHolder.setChannelUserInfo(null);

            ServiceCenterManager.getInstance().setServiceCenterBean(null);
            ServiceCenterManager.getInstance().setOpened(false);

            FloatViewManager.getInstance().removeAllFloatViews();

            /**
             * 统一管理悬浮窗显示类型
             * */
            FloatViewManager.getInstance().setStatus(-1);

            //关闭当前打开的dialog
            DialogManager2.getInstance().dismissAllDialogs();
            //关闭当前所有Activity
            ActivityStack.getInstance().closeAllActivity();

            // getContext still finds mLoginActivity here, since logout does not clear it, so the
            // receiver is removed through that activity's application context.
            if (getContext() != null)
                FloatWindowHelper.unregisterReceiver(getContext().getApplicationContext());

            if (CallbackManager.getInstance().getLogoutCallBack() != null) {
                CallbackManager.getInstance().getLogoutCallBack().onLogout();
            }

        } catch (Exception ex) {
        }
    }

    private static void internalLogin(Activity activity) {

        // An SDK that has not finished auth only shows a toast, and no login callback is made. An
        // unreachable network reports onLoginFail.
        if (isInited()) {

            if (activity != null && !ValidateUtils.isNetworkAvailable(activity)) {

                ToastUtils.show("(MixSDK)您的网络未连接，请先连接网络");
                CallbackManager.getInstance().getLoginCallBack().onLoginFail();

                return;
            }
        } else {
            ToastUtils.show("(MixSDK)请先初始化SDK，取消登录操作！");
            return;
        }

        // isCheckLogin and LoginRetry default to false when missing. A read failure or a null
        // activity turns isLoginDefault on.
        boolean isLoginEnable = false;
        boolean isLoginDefault = false;
        boolean isLoginRetry = false;
        InputStream inputStream = null;
        try {
            Properties p = new Properties();
            if (activity == null) {
                isLoginDefault = true;
            } else {
                inputStream = activity.getResources().getAssets().open("NorlaTroConfig.ini");

                p.load(inputStream);
                if (p.get("isCheckLogin") != null) {
                    isLoginEnable = Boolean.parseBoolean(String.valueOf(p.get("isCheckLogin")));
                }

                if (p.get("LoginRetry") != null) {
                    isLoginRetry = Boolean.parseBoolean(String.valueOf(p.get("LoginRetry")));
                }

                if (p.get("isLoginDefault") != null) {
                    isLoginDefault = Boolean.parseBoolean(String.valueOf(p.get("isLoginDefault")));
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
            isLoginDefault = true;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // With LoginRetry on and a user already logged in, the stored name and token are reported
        // as success again and no new login starts.
        if (isLoginRetry) {
            if (isLogin()) {


                UserInfo u = getUserInfo();
                if (u != null) {
                    //返回登录成功
                    CallbackManager.getInstance().getLoginCallBack().onLoginSuccess(new UserInfo(u.getUserName(), u.getToken()));
                }

                return;
            }
        }


        // With isCheckLogin on, a visible button dialog means a login is already in progress, so
        // the call is dropped with a toast.
        if (isLoginEnable) {
            if (DialogManager2.getInstance()
                    .isButtonDialogShowing()) {
                ToastUtils.show("正在登录，请勿重复登录");
                return;
            }
        }

        //判断，控制登录是否始终走默认登录
        if (ServerConfig.debugEnabled) {
            if (isLoginDefault && ChannelPreferences.getInstance(activity).loadBooleanKey(ChannelPreferences.isAutoLoginKey, true)) {
                SessionHolder.autoLogin(activity);
            } else {
                SessionHolder.quickLogin(activity);
            }
        } else {
            SessionHolder.quickLogin(activity);
        }

    }

    /**
     * 设置角色信息
     */

    public static void submitUserGameRole(final Context context, final RoleInfo roleInfo) {

        // The role is stored in SessionHolder first, so it is kept even if a submission fails.
        try {
            SessionHolder.setRoleInfo(roleInfo);
            if (EnvConfig.enableLog) {
                final ChannelRoleInfoRequest openSubmitRoleInfo = new ChannelRoleInfoRequest(context);
                // With EnableLog on and no channel user, getUserName throws. The catch then skips
                // the SDK role submission below as well.
                openSubmitRoleInfo.submitRoleInfo(SessionHolder.getChannelUserInfo().getUserName(),
                        String.valueOf(roleInfo.getLevel()),
                        roleInfo.getRoleId(),
                        roleInfo.getRoleName(),
                        roleInfo.getServerId(),
                        roleInfo.getServerName(),
                        null);
            }
            SubmitRoleInfoRequest roleInfoRequest = new SubmitRoleInfoRequest(context);
            roleInfoRequest.submitRoleInfo(null, roleInfo);
        } catch (Exception e) {

        }

    }

    /**
     * 设置事件打点
     */
    public static void submitEventInfo(Context context, String mValue, String mTitle) {

        // Unlike the other public calls, this one has no try block, so exceptions from the request
        // reach the caller.
        SubmitEventRequest openSubmitRoleInfo = new SubmitEventRequest(context);

        openSubmitRoleInfo.submitEvent(mValue, mTitle, null);
    }


    /**
     * isInited is left as it is and only the listener is told, so an SDK that already completed
     * auth stays usable.
     */
    private static void callAuthFailed() {
        //回调auth失败
        if (CallbackManager.getInstance().getAuthCallBack() != null) {
            CallbackManager.getInstance().getAuthCallBack().onAuthFailed();
        }

    }

    /**
     * isInited is set before the listener runs, so a listener that calls login at once passes
     * internalLogin's check.
     */
    private static void callAuthSuccess() {
        //更新校验结果
        isInited = true;
        //回调auth成功
        if (CallbackManager.getInstance().getAuthCallBack() != null) {
            CallbackManager.getInstance().getAuthCallBack().onAuthSuccess();
        }
    }

    public static String getWXAppId() {
        return ServerConfig.APP_ID;
    }

    public static void payResultFromWechat(int payCode) {
        // The payment activity is looked up by class name. When none is on the stack the method
        // call below throws, and the catch falls back to the stored pay callback.
        PayCenter$TransPluginActivity authorActivityINSTANCE = (PayCenter$TransPluginActivity) ActivityStack.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
        System.out.println("Receive payment callback information forwarded by the aggregation layer :code=" + payCode);
        // 123004 is handled as success, every other code as failure: the pay activity is told
        // first, and the pay callback is used only if that fails.
        if (payCode == 123004) {//成功
            try {
                authorActivityINSTANCE.JumpToWXMiniProgramOverOrPayCallback("mini_program_normal_back_to_application_and_pay_success");//支付成功
            } catch (Exception e) {
                e.printStackTrace();
                if (CallbackManager.getInstance().getPayCallBack() != null) {
                    CallbackManager.getInstance().getPayCallBack().onPaySuccess();
                }
            }

        } else {//失败
            try {
                authorActivityINSTANCE.JumpToWXMiniProgramOverOrPayCallback("mini_program_normal_back_to_application_and_pay_failure");//支付失败
            } catch (Exception e) {
                e.printStackTrace();
                if (CallbackManager.getInstance().getPayCallBack() != null) {
                    CallbackManager.getInstance().getPayCallBack().onPayFailed();
                }
            }

        }
    }
}
