/*
 * Static facade that a game calls for every SDK operation: app startup, auth, login, role and
 * event reporting, payment, exit, session queries and Activity lifecycle forwarding. Startup runs
 * through appAttachBaseContext and then appOnCreate; appAttachBaseContext reads flags from
 * assets/ouni_setting.ini, sets DEBUG, initializes the manager singletons and may install a
 * hot-fix patch. Most public calls log when DEBUG is on, apply gate checks, and then delegate to
 * the core and manager singletons, which hold the actual state. The code enforces the order auth,
 * then login, then pay: login stops until isAuth is true, and pay stops until isLogin is true and
 * the payer matches the session user. auth also sets the shared ChannelConstants.channelType,
 * which isV2JHState and isV2JHUrl read.
 */
package com.dranolix.gamesdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dranolix.gamesdk.callback.OUniAuthCallBack;
import com.dranolix.gamesdk.callback.OUniExitCallBack;
import com.dranolix.gamesdk.callback.OUniLoginCallBack;
import com.dranolix.gamesdk.callback.OUniLogoutCallBack;
import com.dranolix.gamesdk.callback.OUniPayCallBack;
import com.dranolix.gamesdk.constants.ChannelConstants;
import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.core.AuthManager;
import com.dranolix.gamesdk.core.GameRoleManager;
import com.dranolix.gamesdk.core.GameSessionManager;
import com.dranolix.gamesdk.core.LifecycleDispatcher;
import com.dranolix.gamesdk.core.LoginManager;
import com.dranolix.gamesdk.core.PayHelper;
import com.dranolix.gamesdk.env.CrashHandler;
import com.dranolix.gamesdk.manager.AuthCallbackManager;
import com.dranolix.gamesdk.manager.ConfigLoader;
import com.dranolix.gamesdk.manager.OUniSDKManager;
import com.dranolix.gamesdk.model.SDKConfigData;
import com.dranolix.gamesdk.model.params.OUniPayParams;
import com.dranolix.gamesdk.model.params.OUniRoleInfo;
import com.dranolix.gamesdk.utils.StatusHelper;
import com.dranolix.gamesdk.utils.TMFixSharedPreferences;
import com.dranolix.gamesdk.view.activity.OUniInitActivity;
import com.raldanor.PUDApi;
import com.raldanor.fixcore.DroidFix;
import com.raldanor.log.Logger;
import com.raldanor.multidex.PudMultiDex;
import com.norlatro.hotupdata.MixHotHelper;
import com.ylwl.fixpatch.AntilazyLoad;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * Holds no instance state; everything is static, so DEBUG and the channel type set by auth are
 * shared by all callers in the process.
 */
public class OUniApi {

  private static final String TAG = "OUniApi";
  /**
   * Parsing the literal "false" makes this false at class load. It is left non-final so
   * initDebugStatus can overwrite it from ouni_config.info during appAttachBaseContext. Every
   * later "if (DEBUG)" check in this class depends on that having run.
   */
  private static boolean DEBUG = Boolean.parseBoolean("false");

  public OUniApi() {
    // 热修复插桩：引用补丁类，防止类被提前校验
    if (Boolean.FALSE) {
      // Boolean.FALSE unboxes to false, so this println never executes; the statement only keeps a
      // reference to AntilazyLoad inside the constructor.
      System.out.println(AntilazyLoad.class);
    }
  }

  /**
   * Startup hook that takes the Application and its base context. Order matters here: MultiDex
   * comes first, then the debug flag and logging, then the manager inits, then the optional
   * hot-fix patch, and dispatching to LifecycleDispatcher comes last so listeners run after all of
   * that.
   */
  protected static void appAttachBaseContext(Application application, Context context) {
    /**
     * 判断是否开启多dex
     */
    boolean multiDex = false;
    // If the asset or the "isMultiDex" key is missing, the load or the toString on a null get()
    // throws into the catch, and multiDex keeps its default of false.
    try {
      Properties setting = new Properties();
      InputStream inputStream =
              context.getResources()
                      .getAssets()
                      .open("ouni_setting.ini");
      setting.load(inputStream);
      multiDex = Boolean.parseBoolean(setting.get("isMultiDex").toString());
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
    }
    // MultiDex is installed before any manager class is touched below, so classes kept in
    // additional dex files can be loaded by those inits.
    if (multiDex) {
      /**
       * 开启多dex
       */
      PudMultiDex.install(context);
    }

    // Sets DEBUG before the first debug-only log below. If this ran later, the log statements in
    // this method would use the initial false value.
    initDebugStatus(application);
    PUDApi.initLog(application, false, false);
    if (DEBUG)
      Log.i(
              TAG,
              "-------------appAttachBaseContext -------------"
                      + "application:"
                      + application
                      + "-----------context:"
                      + context);
    // auth, login, pay, role reporting, exit and lifecycle forwarding all go through these
    // singletons, so they are initialized here before any public entry point can reach them.
    ConfigLoader.getInstance().init(context);
    AuthManager.getInstance().init();
    LoginManager.getInstance().init();
    PayHelper.getInstance().init();
    GameRoleManager.getInstance().init();
    LifecycleDispatcher.getInstance().init();
    GameSessionManager.getInstance().init();

    // Unlike multiDex, this defaults to true. A missing ouni_setting.ini or a missing "HotFix" key
    // therefore leaves hot-fix handling enabled.
    boolean isHotFix = true;
    try {
      Properties setting = new Properties();
      InputStream inputStream =
              context.getResources()
                      .getAssets()
                      .open("ouni_setting.ini");
      setting.load(inputStream);
      isHotFix = Boolean.parseBoolean(setting.get("HotFix").toString());
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }

    if (isHotFix) {

      // Read from the separate MixBackDoor.ini asset. When that file or its "HotFixFromPlatform"
      // key is absent, the value stays false and the DroidFix branch is taken.
      boolean isHotFixFromPlatform = false;
      try {
        Properties setting = new Properties();
        InputStream inputStream =
                context.getResources().getAssets().open("MixBackDoor.ini");
        setting.load(inputStream);
        isHotFixFromPlatform = Boolean.parseBoolean(setting.get("HotFixFromPlatform").toString());
      } catch (Exception e) {
        Logger.e(e.getMessage());
      }

      // The two patch mechanisms exclude each other: either MixHotHelper is installed, or DroidFix
      // is initialized and the stored patch state is checked.
      if (isHotFixFromPlatform) {
        // 启动平台热更新功能
        MixHotHelper.installMixHot(context);
      } else {
        // 初始化补丁框架
        DroidFix.init(context);
        // The stored "patch_version_build" value "2" marks preferences that were already set up
        // under this scheme. Any other value is treated as first run, and the patch keys are
        // reset.
        if (TMFixSharedPreferences.getInstance(context)
                .loadKey("patch_version_build")
                .equals("2")) {
          // 已初始化
          TMFixSharedPreferences.getInstance(context.getApplicationContext())
                  .saveKey("patch_version_build", "2");
          // Rebuilds the same path that getFixPatchDir returns: the stored "patch_path_now" value,
          // a separator, then OUniConstants.YD_FIX_NAME.
          String patchPath =
                  TMFixSharedPreferences.getInstance(context).loadKey("patch_path_now")
                          + File.separator
                          + OUniConstants.YD_FIX_NAME;
          // The patch is installed only when that file exists on disk. Otherwise startup continues
          // without a patch.
          File patch = new File(patchPath);
          if (!TextUtils.isEmpty(patchPath) && patch.exists()) {
            // 当前有补丁文件
            DroidFix.installPatch(context, patch);
          }
        } else {
          // 未初始化，进行初始化
          TMFixSharedPreferences.getInstance(context.getApplicationContext())
                  .saveKey("patch_version_build", "2");
          // Clearing "patch_path_now" makes getFixResDir and getFixPatchDir return null until a
          // new patch path is saved. Clearing "patch_path_updata_status" also stops getFixResDir
          // from seeing a stale status.
          TMFixSharedPreferences.getInstance(context).removeKey("patch_path_now");
          TMFixSharedPreferences.getInstance(context)
                  .removeKey("patch_path_updata_status");
          TMFixSharedPreferences.getInstance(context)
                  .removeKey("patch_version_super_updata");
          TMFixSharedPreferences.getInstance(context)
                  .removeKey("patch_version_sdk_updata");
        }
      }
    }
    // 分发生命周期
    LifecycleDispatcher.getInstance().appAttachBaseContext(application, context);
  }

  /**
   * Second startup hook. It installs CrashHandler only when DEBUG is false, then hooks PUDApi with
   * the base context, and then dispatches onCreate to LifecycleDispatcher listeners.
   */
  protected static void appOnCreate(Application application) {
    if (DEBUG)
      Log.i(TAG, "-------------appOnCreate -------------" + "mApplication:" + application);
    // With DEBUG true, CrashHandler is not installed, so crashes keep the platform's default
    // handling.
    if (!DEBUG) {
      CrashHandler.getInstance().init(application.getApplicationContext());
    }
    PUDApi.initHook(application.getBaseContext());
    LifecycleDispatcher.getInstance().appOnCreate(application);
  }

  /**
   * <h3>授权接口</h3>
   *
   * @param activity 在Activity:onCreate中调用且非引导Activity时传入当前Activity即可,
   *                 在Activity:onCreate中调用且引导Activity时传入引导Activity后会在OUniAuthCallBack回调成功中取得有效Activity,
   *                 在其他Activity中调用传入当前Activity
   * @param configData 初始化数据
   */
  public static void auth(
          Activity activity, HashMap<String, String> configData, OUniAuthCallBack OUniAuthCallBack) {
    // Every check in this block only writes warnings. A missing module info or a call from a
    // background thread does not stop auth.
    if (DEBUG) {
      Log.i(
              TAG,
              "-------------auth-------------star" + "---------");
      Log.i(
              TAG,
              "-------------auth-------------" + "activity:" + activity
      );
      Log.i(
              TAG,
              "-------------auth-------------" + "configData:" + configData
      );
      Log.i(
              TAG,
              "-------------auth-------------"
                      + "OUniAuthCallBack:"
                      + OUniAuthCallBack
      );

      // loadModuleInfo returning null is what triggers the warning about assets/ouni_module.info
      // being absent or not JSON.
      if (ConfigLoader.getInstance().loadModuleInfo(5) == null) {
        Log.e(
                TAG,
                "警告："
                        + "-------------auth-------------"
                        + "assets/ouni_module.info 文件不存在或格式非json， 请检查后重试");
      }
      if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
        Log.e(
                TAG,
                "警告："
                        + "-------------auth-------------"
                        + "请在主线程中调用OUniApi.auth接口");
      }
    }
    /**
     * 牢记SP初始化
     */
    StatusHelper.getInstance(activity).saveBooleanKey("pay_interface_status", false);

    // OUniSDKManager must be initialized with configData before getChannelKey is read below,
    // because the channel switch depends on that value. The callback is stored in
    // AuthCallbackManager so it is still reachable when the guide Activity path is taken, since
    // that path does not receive it directly.
    OUniSDKManager.getInstance().init(activity, configData);
    AuthCallbackManager.getInstance().setAuthCallBack(OUniAuthCallBack);
    /**
     * 判断并更新ChannelConstants的channelType
     */
    String channel = OUniSDKManager.getInstance().getChannelKey();
    // Maps the channel key to ChannelConstants.channelType by exact, case-sensitive match. For
    // example, "TMSDK" gives 7, which makes isV2JHUrl true and isV2JHState false, while "ylwl"
    // gives 1, which makes both false.
    if ("ylwl".equals(channel)) {
      ChannelConstants.channelType = 1;
    } else if ("yx116".equals(channel)) {
      ChannelConstants.channelType = 6;
    } else if ("xzgame".equals(channel)) {
      ChannelConstants.channelType = 5;
    } else if ("TMSDK".equals(channel)) {
      ChannelConstants.channelType = 7;
    } else if ("QiQuSDK".equals(channel)) {
      ChannelConstants.channelType = 10;
    } else if ("624SDK".equals(channel)) {
      ChannelConstants.channelType = 11;
    } else if ("HXGameOS".equals(channel)) {
      ChannelConstants.channelType = 4;
    } else if ("hongxie".equals(channel)) {
      ChannelConstants.channelType = 8;
    } else if ("QPSDK".equals(channel)) {
      ChannelConstants.channelType = 9;
    } else if ("zzydgame".equals(channel)) {
      ChannelConstants.channelType = 2;
    } else if ("dinglian".equals(channel)) {
      ChannelConstants.channelType = 3;
    } else if ("YL_SUPER".equals(channel)
            || "XZ_SUPER".equals(channel)
            || "XH_SUPER".equals(channel)
            || "LBNET_SUPER".equals(channel)
            || "LBCOM_SUPER".equals(channel)) {
      // All five super-SDK keys share type 0. The warning says that aggregation force-update and
      // hot-update are skipped for them.
      ChannelConstants.channelType = 0;
      Logger.w("OUni-未找到对应聚合类型-设置为超级SDK-将跳过聚合强更和热更功能");
    } else {
      // An unrecognized key shows a toast, reports onAuthFailed and returns early. channelType is
      // left unchanged, no guide or auth flow starts, and printSDKInfo is not reached.
      Toast.makeText(activity, "OUni-未找到对应聚合类型", Toast.LENGTH_LONG).show();
      OUniAuthCallBack.onAuthFailed();
      return;
    }
    // getDeepApi reads the channel type under this name.
    ChannelConstants.CONFIG_TYPE = ChannelConstants.channelType;
    // Defaults to true and changes only when "isGuide" is present. The empty catch also keeps true
    // when the asset cannot be read, so the guide Activity is the fallback.
    boolean isShow = true;
    try {
      Properties setting = new Properties();
      InputStream inputStream =
              activity
                      .getResources()
                      .getAssets()
                      .open("ouni_setting.ini");
      setting.load(inputStream);
      if (setting.get("isGuide") != null) {
        isShow = Boolean.parseBoolean(setting.get("isGuide").toString());
      }
    } catch (Exception e) {
    }
    // FLAG_ACTIVITY_NEW_TASK is set on the Intent that starts OUniInitActivity. In this branch the
    // callback is not passed to startAuth; it is only available through AuthCallbackManager.
    if (isShow) {
      Intent intent = new Intent(activity, OUniInitActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(intent);
    } else {
      /**
       * 执行聚合授权流程
       */
      AuthManager.getInstance().startAuth(activity, OUniAuthCallBack);
    }
    // Runs on both branches, but printSDKInfo writes nothing unless isAuth is already true at this
    // point and DEBUG is on.
    printSDKInfo();
  }

  /**
   * <h3>登录接口</h3>
   *
   * @param activity 传入当前Activity
   * @param OUniLoginCallBack 登录回调
   */
  public static void login(
          Activity activity, OUniLoginCallBack OUniLoginCallBack) {
    if (DEBUG) {
      Log.i(
              TAG,
              "-------------login-------------star"
      );
      Log.i(
              TAG,
              "-------------login-------------activity:"
                      + activity
      );
      Log.i(
              TAG,
              "-------------login-------------loginCallBack:"
                      + OUniLoginCallBack
      );
      if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
        Log.e(
                TAG,
                "警告："
                        + "-------------login-------------"
                        + "请在主线程中调用OUniApi.login接口");
      }
    }
    // A null activity or the same Activity leaves the stored login Activity unchanged. A different
    // one replaces it, so later SDK screens use the newest caller.
    if (activity != null && activity != OUniSDKManager.getInstance().getLoginActivity()) {
      // 使用不同的Activity进行登录时调用(用于处理多个Activity)
      OUniSDKManager.getInstance().setLoginActivity(activity);
    }
    // 读取是否需要检查登录状态
    boolean check = false;
    // "isCheckLogin" defaults to false. A missing file or key lands in the catch and leaves
    // duplicate-login checking off.
    try {
      Properties setting = new Properties();
      InputStream inputStream =
              activity
                      .getResources()
                      .getAssets()
                      .open("ouni_setting.ini");
      setting.load(inputStream);
      check = Boolean.parseBoolean(setting.get("isCheckLogin").toString());
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
    // Login requires a completed auth. Without it, only a toast is shown, and OUniLoginCallBack is
    // never invoked for this call.
    if (!OUniApi.isAuth()) {
      if (DEBUG) {
        Log.e(
                TAG,
                "警告"
                        + "-------------"
                        + "init未成功"
                        + "，"
                        + "请先调用init接口"
                        + "，"
                        + "取消login接口的调用");
      }
      Toast.makeText(activity, "OUni-请先初始化SDK，取消登录操作", Toast.LENGTH_LONG).show();
      return;
    }

    if (DEBUG && check) {
      Log.i(TAG, "-------------login-------------需要验证是否处于登录"
      );
    }
    // Only when checking is enabled and a session already exists is the call refused with a toast
    // and no callback. Otherwise the pay_interface_status flag is reset to false before
    // LoginManager starts the login.
    if (check && OUniApi.isLogin()) {
      if (DEBUG) {
        Log.i(
                TAG,
                "-------------"
                        + "login-------------"
                        + "当前处于登录状态"
                        + "，"
                        + "取消login接口的调用"
        );
      }
      Toast.makeText(activity, "OUni-当前处于登录状态,请勿重复登录", Toast.LENGTH_LONG).show();
    } else {
      /**
       * 牢记SP初始化
       */
      StatusHelper.getInstance(activity).saveBooleanKey("pay_interface_status", false);
      LoginManager.getInstance().login(activity, OUniLoginCallBack);
    }
  }

  /**
   * <h3>设置角色信息接口</h3>
   *
   * @param context
   * @param username 账号
   * @param rolenInfo 角色信息
   */
  public static void setUserGameRole(Context context, String username, OUniRoleInfo rolenInfo) {
    // Debug logging only. rolenInfo is null-checked so that toString is never called on null in
    // the log.
    if (DEBUG) {
      Log.i(
              TAG,
              "-------------"
                      + "setUserGameRole-------------"
                      + "star"
      );
      Log.i(
              TAG,
              "-------------"
                      + "setUserGameRole-------------"
                      + "context:"
                      + context
      );
      Log.i(
              TAG,
              "-------------"
                      + "setUserGameRole-------------"
                      + "userName:"
                      + username
      );
      if (rolenInfo != null) {
        Log.i(
                TAG,
                "-------------"
                        + "setUserGameRole-------------"
                        + "rolenInfo:"
                        + rolenInfo.toString()
        );
      } else {
        Log.i(
                TAG,
                "-------------" + "setUserGameRole-------------" + "rolenInfo:" + rolenInfo
        );
      }
    }
    // Unlike pay, not being logged in only logs a warning here, and the role data is still
    // forwarded at the line below.
    if (!OUniApi.isLogin()) {
      if (DEBUG) {
        Log.e(
                TAG,
                "警告："
                        + "-------------"
                        + "setUserGameRole-------------"
                        + "未处于登录状态，请先登录");
      }
    }
    // Passes the username and role info through unchanged; any validation is left to
    // GameRoleManager.
    GameRoleManager.getInstance().setUserGameRole(context, username, rolenInfo);
  }

  /**
   * <h3>提交事件信息接口</h3>
   *
   * @param context
   * @param eventType
   * @param rolenInfo 事件信息
   */
  public static void submitEventInfo(Context context, String eventType, String rolenInfo) {
    if (DEBUG) {
      Log.i(
              TAG,
              "-------------"
                      + "submitEventInfo-------------"
                      + "star"
      );
      Log.i(
              TAG,
              "-------------"
                      + "submitEventInfo-------------"
                      + "context:"
                      + context
      );
      Log.i(
              TAG,
              "-------------"
                      + "submitEventInfo-------------"
                      + "evenId:"
                      + eventType
      );
      Log.i(
              TAG,
              "-------------"
                      + "submitEventInfo-------------"
                      + "eventInfo:"
                      + rolenInfo
      );
    }
    // As in setUserGameRole, being logged out only warns, and the event is still submitted.
    if (!OUniApi.isLogin()) {
      if (DEBUG) {
        Log.e(
                TAG,
                "警告："
                        + "-------------"
                        + "submitEventInfo-------------"
                        + "未处于登录状态，请先登录");
      }
    }
    // eventType and the string named rolenInfo are forwarded as-is to
    // GameRoleManager.submitEventInfo.
    GameRoleManager.getInstance().submitEventInfo(context, eventType, rolenInfo);
  }

  /**
   * <h3>支付接口</h3>
   *
   * @param activity 传入一个Activity
   * @param ouniPayParams 支付参数
   * @param payCallBack 支付回调
   */
  public static void pay(Activity activity, OUniPayParams ouniPayParams, OUniPayCallBack payCallBack) {
    if (DEBUG) {
      Log.i(
              TAG,
              "-------------"
                      + "pay-------------"
                      + "star"
      );
      if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
        Log.e(
                TAG,
                "警告："
                        + "-------------"
                        + "pay-------------"
                        + "请在主线程中调用OUniApi.pay接口");
      }
    }
    // Pay requires a logged-in session. If there is none, it shows a toast and returns without
    // calling payCallBack. The debug warning is written only when params were supplied.
    if (!OUniApi.isLogin()) {
      if (DEBUG && ouniPayParams != null) {
        Log.e(
                TAG,
                "警告"
                        + "："
                        + "-------------"
                        + "pay-------------"
                        + "未处于登录状态"
                        + "，"
                        + "请先登录");
      }
      Toast.makeText(activity, "OUni-请先登录", Toast.LENGTH_LONG).show();
      return;
    }
    // The null-parameter check runs after the login check, so a logged-out call with null params
    // gets the "please log in" toast, not this one.
    if (ouniPayParams == null) {
      if (DEBUG) {
        Log.e(
                TAG,
                "警告："
                        + "-------------"
                        + "pay-------------"
                        + "OUniPayParams:null "
                        + "支付参数对象 null");
      }
      Toast.makeText(activity, "OUni-支付参数不得为空", Toast.LENGTH_LONG).show();
      return;
    }
    // Dumps every payment field before validation, so a rejected payment can be diagnosed from the
    // log.
    if (DEBUG) {
      Log.i(
              TAG,
              "-------------"
                      + "pay-------------"
                      + "Extra:"
                      + ouniPayParams.getExtra()
      );
      Log.i(
              TAG,
              "-------------"
                      + "pay-------------"
                      + "Gamename:"
                      + ouniPayParams.getGamename()
      );
      Log.i(
              TAG,
              "-------------"
                      + "pay-------------"
                      + "GameServerId:"
                      + ouniPayParams.getGameServerId()
      );
      Log.i(
              TAG,
              "-------------"
                      + "pay-------------"
                      + "GameServerName:"
                      + ouniPayParams.getGameServerName()
      );
      Log.i(
              TAG,
              "-------------"
                      + "pay-------------"
                      + "Orderid:"
                      + ouniPayParams.getOrderid()
      );
      Log.i(
              TAG,
              "-------------"
                      + "pay-------------"
                      + "OrderTime:"
                      + ouniPayParams.getOrderTime()
      );
      Log.i(
              TAG,
              "-------------"
                      + "pay-------------"
                      + "ProductDesc:"
                      + ouniPayParams.getProductDesc()
      );
      Log.i(
              TAG,
              "-------------"
                      + "pay-------------"
                      + "Productname:"
                      + ouniPayParams.getProductname()
      );
      Log.i(
              TAG,
              "-------------"
                      + "pay-------------"
                      + "Rolename:"
                      + ouniPayParams.getRolename()
      );
      Log.i(
              TAG,
              "-------------"
                      + "pay-------------"
                      + "Rolenid:"
                      + ouniPayParams.getRolenid()
      );
      Log.i(
              TAG,
              "-------------"
                      + "pay-------------"
                      + "Userid:"
                      + ouniPayParams.getUserid()
      );
      Log.i(
              TAG,
              "-------------"
                      + "pay-------------"
                      + "Username:"
                      + ouniPayParams.getUsername()
      );
      Log.i(
              TAG,
              "-------------"
                      + "pay-------------"
                      + "Amount:"
                      + ouniPayParams.getAmount()
      );
    }
    // The order's username must equal the session username exactly, since String.equals is
    // case-sensitive. For example, "Player1" against a session "player1" is rejected with a toast,
    // and the payment is not started.
    if (!ouniPayParams.getUsername().equals(OUniApi.getUserName())) {
      if (DEBUG) {
        Log.e(
                TAG,
                "警告："
                        + "-------------"
                        + "pay-------------"
                        + "UserNameError"
                        + " 用户名错误，"
                        + "请检查 "
                        + "OUniLogoutCallBack "
                        + "的 onSwitch、onLogoutSuccess、onLogoutFail回调 是否正确接入");
      }
      Toast.makeText(activity, "OUni-支付用户名错误，请联系客服", Toast.LENGTH_LONG).show();
      return;
    }
    // Only requests that pass all three gates (login, non-null params, username match) reach
    // PayHelper, which receives the original callback.
    PayHelper.getInstance().pay(activity, ouniPayParams, payCallBack);
  }

  /**
   * <h3>打印SDK信息</h3>
   */
  private static void printSDKInfo() {
    // Prints only when both auth has succeeded and DEBUG is on. In every other case, calling this
    // has no effect.
    if (!isAuth() || !DEBUG) return;
    Log.i(TAG, "========================SDK 版信息===========================");
    Log.i(TAG, "                当前聚合接入版本:" + OUniApi.getSuperSDKVersion());
    Log.i(TAG, "                当前聚合fix版本:" + OUniApi.getUSuperSDKVersion());
    Log.i(TAG, "                当前渠道接入版本:" + OUniApi.getSDKVersion());
    Log.i(TAG, "                当前渠道fix版本:" + OUniApi.getUSDKVersion());
    Log.i(TAG, "                当前渠道:" + OUniApi.getDeepChannel());
    Log.i(TAG, "                当前聚合值:" + OUniApi.getChannelKey());
    Log.i(TAG, "                当前pid:" + OUniApi.getPId());
    Log.i(TAG, "                当前pkey:" + OUniApi.getPKey());
    Log.i(TAG, "                当前游戏版本:" + OUniApi.getAppVersion());
    Log.i(TAG, "                当前是否全屏:" + OUniApi.getFullScreen());
    Log.i(TAG, "                当前是否支持切换账号:" + OUniApi.getAccountSwitch());
    Log.i(TAG, "============================================================");
  }

  /**
   * <h3>注册注销回调</h3>
   *
   * @param OUniLogoutCallBack
   */
  public static void registerLogoutCallBack(OUniLogoutCallBack OUniLogoutCallBack) {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------registerLogoutCallBack-------------"
                      + "logoutCallBack:"
                      + OUniLogoutCallBack
      );
    // The logout callback is held by LoginManager. The pay username warning points to its onSwitch
    // and logout callbacks as what keeps the session user current.
    LoginManager.getInstance().registerLogoutCallBack(OUniLogoutCallBack);
  }

  /**
   * <h3>退出游戏接口</h3>
   *
   * @param context 上下文
   * @param OUniExitCallBack 回调
   */
  public static void exit(Context context, OUniExitCallBack OUniExitCallBack) {
    if (DEBUG) {
      Log.i(
              TAG,
              "-------------exit -------------"
                      + "mContext:"
                      + context
                      + "------------"
                      + "mYDExitCallBack:"
                      + OUniExitCallBack
      );
      if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
        Log.e(
                TAG,
                "警告："
                        + "-------------exit-------------"
                        + "请在主线程中调用OUniApi.exit接口");
      }
    }
    // Exit handling, including when OUniExitCallBack fires, is left entirely to
    // GameSessionManager. Calling from a background thread only produces a warning.
    GameSessionManager.getInstance().exit(context, OUniExitCallBack);
  }

  /**
   * <h3>运行在UI线程中的runnable</h3>
   */
  public static void runOnMainThread(Runnable runnable) {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------runOnMainThread -------------"
      );
    // Delegates to OUniSDKManager, which decides how the runnable reaches the main thread.
    OUniSDKManager.getInstance().runOnMainThread(runnable);
  }

  /**
   * <h3>获取用户token</h3>
   */
  public static String getToken() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getToken -------------"
      );
    // The session token comes from GameSessionManager, so its value depends on the login flow
    // having stored one.
    return GameSessionManager.getInstance().getToken();
  }

  /**
   * <h3>获取用户Name</h3>
   */
  public static String getUserName() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getUserName -------------"
      );
    // pay compares the order's username against this value.
    return GameSessionManager.getInstance().getUserName();
  }

  /**
   * <h3>获取游戏ID</h3>
   */
  public static String getGameId() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getGameId -------------"
      );
    return GameSessionManager.getInstance().getGameId();
  }

  public static String getSuperSDKVersion() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getSuperSDKVersion -------------"
      );
    // Hard-coded string, shown in printSDKInfo as the aggregation integration version.
    return "6.3";
  }

  public static String getUSuperSDKVersion() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getUSuperSDKVersion -------------"
      );
    // Also hard-coded, with the same value as getSuperSDKVersion.
    return "6.3";
  }

  public static String getSDKVersion() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getSDKVersion -------------"
      );
    // Unlike the two hard-coded versions above, the channel versions come from GameSessionManager.
    return GameSessionManager.getInstance().getSDKVersion();
  }

  public static String getUSDKVersion() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getUSDKVersion -------------"
      );
    return GameSessionManager.getInstance().getFixSDKVersion();
  }

  public static String getDeepChannel() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getDeepChannel -------------"
      );
    return OUniSDKManager.getInstance().getDeepChannel();
  }

  public static String getChannelKey() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getChannelKey -------------"
      );
    return OUniSDKManager.getInstance().getChannelKey();
  }

  public static String getPId() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getPId -------------"
      );
    return OUniSDKManager.getInstance().getPid();
  }

  public static String getPKey() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getPKey -------------"
      );
    return OUniSDKManager.getInstance().getPKey();
  }

  public static String getAppVersion() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getAppVersion -------------"
      );
    return OUniSDKManager.getInstance().getAppVersion();
  }

  public static boolean getFullScreen() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getFullScreen -------------"
      );
    return OUniSDKManager.getInstance().getFullScreen();
  }

  public static boolean getAccountSwitch() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getAccountSwitch -------------"
      );
    return OUniSDKManager.getInstance().getAccountSwitch();
  }

  public static boolean isDebug() {
    return DEBUG;
  }

  /**
   * Returns the resource patch path only when three conditions hold: "patch_path_now" is
   * non-empty, "patch_path_updata_status" parses to 3, and the file OUniConstants.YD_RES_NAME
   * exists in that directory. In every other case it returns null.
   */
  public static String getFixResDir(Context context) {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getFixResDir -------------"
      );
    try {
      String dir =
              TMFixSharedPreferences.getInstance(context)
                      .loadKey("patch_path_now");
      if (TextUtils.isEmpty(dir)) {
        if (DEBUG) Log.i("热更log：", "返回空address");
        return null;
      }
      // If the status key is missing or not numeric, parseInt throws NumberFormatException. The
      // catch below then prints the trace and the method returns null.
      int status =
              Integer.parseInt(
                      TMFixSharedPreferences.getInstance(context)
                              .loadKey("patch_path_updata_status"));
      if (DEBUG) {
        Log.i("热更log：", "dir : " + dir);
        Log.i("热更log：", "status : " + status);
        Log.i("热更log：", "TextUtils.isEmpty(dir) : " + TextUtils.isEmpty(dir));
        Log.i(
                "热更log：",
                "new File(dir + File.separator + OUniConstants.YL_RES_NAME).exists() : "
                        + !new File(dir + File.separator + OUniConstants.YD_RES_NAME).exists());
        Log.i(
                "热更log：",
                "status != OUniResponseConstants.STATUS_FIX_UPDATA_ALL : "
                        + (status != 3));
      }
      // For example, status "3" with the file present returns "<dir>/<YD_RES_NAME>". Status "2"
      // returns null even when the file exists.
      if (!new File(dir + File.separator + OUniConstants.YD_RES_NAME).exists()
              || status != 3) {
        if (DEBUG) Log.i("热更log：", "返回空地址");
        return null;
      } else {
        String address = dir + File.separator + OUniConstants.YD_RES_NAME;
        if (DEBUG) Log.i("热更log：", "resPath : " + address);
        return address;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Builds the same path that appAttachBaseContext uses for DroidFix. Unlike getFixResDir, it
   * checks neither status nor file existence, only that "patch_path_now" is non-empty.
   */
  public static String getFixPatchDir(Context context) {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getFixPatchDir -------------"
      );
    String dir =
            TMFixSharedPreferences.getInstance(context).loadKey("patch_path_now");
    if (TextUtils.isEmpty(dir)) return null;
    return dir + File.separator + OUniConstants.YD_FIX_NAME;
  }

  public static String getGameName() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getGameName -------------"
      );
    return OUniSDKManager.getInstance().getGameName();
  }

  public static int getScreenType() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getScreenType -------------"
      );
    return OUniSDKManager.getInstance().getScreenType();
  }

  public static String getIntroduction() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getIntroduction -------------"
      );
    return OUniSDKManager.getInstance().getIntroduction();
  }

  public static String getOther() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getOther -------------"
      );
    return OUniSDKManager.getInstance().getOther();
  }

  public static String getSourceId() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getSourceId -------------"
      );
    return OUniSDKManager.getInstance().getSourceId();
  }

  public static String getParam() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------getParam -------------"
      );
    return OUniSDKManager.getInstance().getParam();
  }

  /**
   * Returns the Activity held by OUniSDKManager; this class keeps no Activity reference of its
   * own.
   */
  public static Activity getMainActivity() {
    return OUniSDKManager.getInstance().getMainActivity();
  }

  /**
   * This is the Activity that login replaces whenever it is called with a different non-null
   * Activity.
   */
  public static Activity getLoginActivity() {
    return OUniSDKManager.getInstance().getLoginActivity();
  }

  /**
   * True only for types 4 and 9, which auth assigns for "HXGameOS" and "QPSDK".
   */
  public static boolean isV2JHState() {
    try {
      if (ChannelConstants.channelType == 4 || ChannelConstants.channelType == 9) {
        return true;
      }
      return false;
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * True for every type auth assigns except 0 (super SDKs), 1 ("ylwl") and 2 ("zzydgame").
   */
  public static boolean isV2JHUrl() {
    try {
      if (ChannelConstants.channelType == 5
              || ChannelConstants.channelType == 6
              || ChannelConstants.channelType == 7
              || ChannelConstants.channelType == 10
              || ChannelConstants.channelType == 11
              || ChannelConstants.channelType == 4
              || ChannelConstants.channelType == 8
              || ChannelConstants.channelType == 9
              || ChannelConstants.channelType == 3) {
        return true;
      }
      return false;
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * login gates on this value, and printSDKInfo also checks it before writing anything.
   */
  public static boolean isAuth() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------isAuth-------------"
      );
    return AuthManager.getInstance().isAuthed();
  }

  /**
   * pay gates on this value, and login gates on it too when isCheckLogin is set. setUserGameRole
   * and submitEventInfo only warn when it is false.
   */
  public static boolean isLogin() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------isLogin-------------"
      );
    return LoginManager.getInstance().isLogin();
  }

  /**
   * Logout goes to LoginManager, which is also where the logout callback from
   * registerLogoutCallBack is held.
   */
  public static void logoutAccount() {
    if (DEBUG) {
      Log.i(
              TAG,
              "-------------logoutAccount-------------"
      );
      if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
        Log.e(
                TAG,
                "警告："
                        + "-------------logoutAccount-------------"
                        + "请在主线程中调用OUniApi.logoutAccount接口");
      }
    }
    LoginManager.getInstance().logoutAccount();
  }

  public static void onStart(Activity activity) {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------onStart-------------" + "mActivity:" + activity
      );
    LifecycleDispatcher.getInstance().onStart(activity);
  }

  public static void onResume(Activity activity) {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------onResume-------------" + "mActivity:" + activity
      );

    LifecycleDispatcher.getInstance().onResume(activity);
  }

  public static void onPause(Activity activity) {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------onPause-------------" + "mActivity:" + activity
      );
    LifecycleDispatcher.getInstance().onPause(activity);
  }

  public static void onStop(Activity activity) {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------onStop-------------" + "mActivity:" + activity
      );
    LifecycleDispatcher.getInstance().onStop(activity);
  }

  public static void onDestroy(Activity activity) {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------onDestroy-------------" + "mActivity:" + activity
      );
    // OUniActivityCompat is notified before the LifecycleDispatcher listeners, both here and in
    // onRequestPermissionsResult.
    OUniActivityCompat.onDestroy();
    LifecycleDispatcher.getInstance().onDestroy(activity);
  }

  public static void onRestart(Activity activity) {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------onRestart-------------" + "mActivity:" + activity
      );
    LifecycleDispatcher.getInstance().onRestart(activity);
  }

  public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (DEBUG) {
      Log.i(
              TAG,
              "-------------onActivityResult-------------" + "mActivity:" + activity
      );
    }
    LifecycleDispatcher.getInstance().onActivityResult(activity, requestCode, resultCode, data);
  }

  public static void onNewIntent(Activity activity, Intent intent) {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------onNewIntent-------------"
                      + "mActivity:"
                      + activity
                      + "intent:"
                      + intent
      );
    LifecycleDispatcher.getInstance().onNewIntent(activity, intent);
  }

  /**
   * Protected like the two startup hooks; it takes the Application, not an Activity.
   */
  protected static void onConfigurationChanged(Application application, Configuration configuration) {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------onConfigurationChanged -------------"
                      + "mApplication:"
                      + application
                      + "----------"
                      + "mConfiguration:"
                      + configuration
      );
    LifecycleDispatcher.getInstance().onConfigurationChanged(application, configuration);
  }

  public static void onCreate(Activity activity) {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------onCreate-------------" + "mActivity:" + activity
      );
    LifecycleDispatcher.getInstance().onCreate(activity);
  }

  public static void onBackPressed() {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------onBackPressed -------------"
      );
    LifecycleDispatcher.getInstance().onBackPressed();
  }

  public static void onRequestPermissionsResult(
          Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    if (DEBUG)
      Log.i(
              TAG,
              "-------------onRequestPermissionsResult-------------" + "mActivity:" + activity
      );
    // Permission results go first to OUniActivityCompat and then to the dispatcher, in that fixed
    // order.
    OUniActivityCompat.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    LifecycleDispatcher.getInstance()
            .onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
  }

  /**
   * Sets DEBUG from the "Debug" entry of the loaded config. If the config or the key is missing,
   * or the value is blank, it logs and returns, and DEBUG keeps its current value, which is false
   * at startup.
   */
  private static void initDebugStatus(Context context) {

    SDKConfigData loadConfig = ConfigLoader.getInstance().loadConfig(context);
    if (loadConfig == null || !loadConfig.contains("Debug")) {
      Log.e(
              TAG,
              "-------------"
                      + "警告："
                      + "Debug状态无法设置, Debug状态关闭"
                      + "."
                      + "请检查assets目录下"
                      + "ouni_config.info"
                      + "文件是否存在"
                      + " 和 "
                      + "文件内容格式是否为标准json"
                      + " -------------");
      return;
    }
    String configValue = loadConfig.getString("Debug");
    // Emptiness is tested on the trimmed value, but the parse below uses the untrimmed one. So
    // "true" or "TRUE" gives true, while " true" with a leading space gives false.
    if (TextUtils.isEmpty(configValue.trim())) {
      Log.d(
              TAG,
              "-------------"
                      + "警告："
                      + "ouni_config.info"
                      + "文件中"
                      + "Debug"
                      + "值为空"
                      + "，"
                      + "Debug"
                      + "状态设置不成功"
                      + ", "
                      + "Debug"
                      + "状态关闭"
                      + " -------------");
      return;
    }
    DEBUG = Boolean.parseBoolean(configValue);
    Log.i(
            TAG,
            "-------------" + "Debug" + "状态设置成功, Debug状态为: " + DEBUG + " -------------");
  }
}
