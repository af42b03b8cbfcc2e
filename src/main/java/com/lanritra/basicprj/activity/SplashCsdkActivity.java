/*
 * Shows a full-screen launch splash whose layout comes from asset config files, then gates entry
 * to the game's main screen on permissions. onCreate loads the resource package and reads the
 * start target and the permission list from assets. It then reads the guide config and builds the
 * views. When a tip row is animated, a Timer fires every 250 ms and only posts to a Handler; the
 * Handler redraws the dots on the main thread, runs the overlay check on the fourth tick and
 * starts the configured target. The overlay check, the runtime permission request and the dialogs
 * report back only through the static permissionReady flag, which each later tick reads.
 */
package com.lanritra.basicprj.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanritra.basicprj.base.CsdkException;
import com.lanritra.basicprj.bean.PermissionBean;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.dialog.DialogManager;
import com.lanritra.basicprj.common.CsdkContants;
import com.lanritra.basicprj.common.ChannelConfig;
import com.raldanor.resloader.ReflectResource;
import com.lanritra.basicprj.utils.ChannelPrefs;
import com.norlatro.layout.util.DensityUtils;
import com.lanritra.basicprj.utils.FileUtil;
import com.lanritra.basicprj.utils.JsonUtil;
import com.lanritra.basicprj.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Implementing the compat callback lets onRequestPermissionsResult receive the answer to the
 * request that askPermissions sends with code 321.
 */
@SuppressLint("NewApi")
public class SplashCsdkActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Read from the assets config in onCreate, startAction is only used to build the launch Intent
     * when mainActivityName is null.
     */
    private String startAction;
    private String startCategory;

    /**
     * authLayout is the root view inflated by resource name, and initViews looks up every child
     * widget inside it by name.
     */
    private View authLayout;

    private RelativeLayout rootLayout;
    private LinearLayout logoLayout;
    private ImageView logoView;
    private LinearLayout tipLayout;
    private ImageView tipView1;
    private ImageView tipView2;
    private ImageView tipView3;
    private ImageView tipView4;
    private LinearLayout bottomTipLayout;
    private ImageView bottomTipView1;
    private ImageView bottomTipView2;
    private ImageView bottomTipView3;
    private ImageView bottomTipView4;
    private TextView versionText;

    /**
     * orientationType holds getScreenType as a string, and only "1" picks the landscape
     * background. "2" and the mismatch value "0" both fall back to the portrait image.
     */
    private String orientationType;
    /**
     * loadGuideConfig sets these from the guide config, reading keys in order. A missing key makes
     * get return null, and the toString call then throws, so every key after it keeps its previous
     * value (false, null or 0 on a fresh activity).
     */
    private boolean showLogoLayout;
    private boolean showLogoView;
    private boolean showTipLayout;
    private String tipLayoutGravity;
    /**
     * logoViewWidth and logoViewHeight are already converted from the config's dp values to pixels
     * and go straight into the logo's layout params.
     */
    private int logoViewWidth;
    private int logoViewHeight;
    private String backgroundName;

    private static final String[] LOGIN_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE};
    /**
     * loadPermissionList fills this from the JSON asset, keeping file order. It stays null if
     * loading fails, and checkOverlayPermission then shows a toast and finishes the activity.
     */
    private String[] permissions;

    /**
     * tipIndex is the index, from 0 to 3, of the highlighted dot, and it advances after each
     * redraw.
     */
    private int tipIndex = 0;

    /**
     * startTipAnimation creates the timer. It is cancelled when the target is launched and again
     * in onDestroy.
     */
    private Timer timer;
    /**
     * tickCount counts handled ticks. It reaches 4 at 750 ms, because the first tick fires at 0,
     * and 12 at 2750 ms.
     */
    private int tickCount = 0;
    /**
     * finished makes sure the launch branch runs once, even if a tick was already queued before
     * the timer was cancelled.
     */
    private boolean finished = false;
    /**
     * permissionReady is static, so it is shared by every instance of this activity. It is set
     * true by the callbacks below, or directly when the device or the app's target SDK is below M.
     * Launching resets it to false, so a later splash must pass the checks again.
     */
    private static boolean permissionReady = false;

    /**
     * floatPermissionEnabled starts true and changes only when the config value is exactly "true"
     * or "false".
     */
    private boolean floatPermissionEnabled = true;
    /**
     * When mainActivityName is non-null, the launch uses an explicit component in this package and
     * the action and category are ignored.
     */
    private String mainActivityName;

    @SuppressLint("ShowToast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws when the
        // content view already exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // The resource package has to be ready before the ReflectResource lookups below. On
            // failure the code marks resources unavailable, shows a toast and calls finish.
            FileUtil.initResourceApk(SplashCsdkActivity.this);
        } catch (CsdkException e) {
            ChannelConfig.resourceReady = false;
            Toast.makeText(SplashCsdkActivity.this, "资源初始化失败！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            finish();
        }

        // The layout is inflated by resource name through ReflectResource, so the names used
        // here and in initViews must match the resources bundled with the SDK.
        authLayout = ReflectResource.getInstance(this).getLayoutView("ylcsdk_auth_layout");
        setContentView(authLayout);
        LogUtil.initLog(SplashCsdkActivity.this);
        // The log switch is loaded before the first LOG_I, so the action and category line already
        // obeys it.
        ChannelConfig.logEnabled = ChannelPrefs.getInstance(this).getBoolean(CsdkContants.LOG_SWITCH_ONLINE_KEY, false);
        startAction = FileUtil.getStrConfigFassets(this, "START_ACTION");
        startCategory = FileUtil.getStrConfigFassets(this, "START_CATEGORY");
        mainActivityName = FileUtil.getStrConfigFassets(this, "MAIN_ACTIVITY_NAME");
        LOG_I("action:" + startAction + ";" + "category:" + startCategory);

        // Order matters here. The permission list must exist before the tick-4 check reads it. The
        // guide config must set the show flags, logo sizes and backgroundName before initViews
        // uses them.
        filterLaunchIntent();
        loadPermissionList();
        loadGuideConfig();

        initViews();
    }

    /**
     * initViews looks up each widget by name, sets the background and logo, and picks which tip
     * row is visible and animated. For example, with the logo layout shown, tips enabled and
     * TipLayoutGravity "bottom", the bottom row is shown, the top row is GONE and the bottom row
     * animates.
     */
    private void initViews() {
        rootLayout = (RelativeLayout) ReflectResource.getInstance(this).getWidgetView(authLayout, "ylcsdk_auth_rootlayout");
        logoLayout = (LinearLayout) ReflectResource.getInstance(this).getWidgetView(authLayout, "ylcsdk_auth_logolayout");
        logoView = (ImageView) ReflectResource.getInstance(this).getWidgetView(authLayout, "ylcsdk_auth_logo");
        tipLayout = (LinearLayout) ReflectResource.getInstance(this).getWidgetView(authLayout, "ylcsdk_auth_tiplayout");
        tipView1 = (ImageView) ReflectResource.getInstance(this).getWidgetView(authLayout, "ylcsdk_auth_tip1");
        tipView2 = (ImageView) ReflectResource.getInstance(this).getWidgetView(authLayout, "ylcsdk_auth_tip2");
        tipView3 = (ImageView) ReflectResource.getInstance(this).getWidgetView(authLayout, "ylcsdk_auth_tip3");
        tipView4 = (ImageView) ReflectResource.getInstance(this).getWidgetView(authLayout, "ylcsdk_auth_tip4");

        bottomTipLayout = (LinearLayout) ReflectResource.getInstance(this).getWidgetView(authLayout, "ylcsdk_auth_tiplayout_bottom");
        bottomTipView1 = (ImageView) ReflectResource.getInstance(this).getWidgetView(authLayout, "ylcsdk_auth_bottom_tip1");
        bottomTipView2 = (ImageView) ReflectResource.getInstance(this).getWidgetView(authLayout, "ylcsdk_auth_bottom_tip2");
        bottomTipView3 = (ImageView) ReflectResource.getInstance(this).getWidgetView(authLayout, "ylcsdk_auth_bottom_tip3");
        bottomTipView4 = (ImageView) ReflectResource.getInstance(this).getWidgetView(authLayout, "ylcsdk_auth_bottom_tip4");

        versionText = (TextView) ReflectResource.getInstance(this).getWidgetView(authLayout, "basic_sdk_version");

        // loadDrawable returns null if the asset cannot be read or decoded, so this call then
        // receives null.
        rootLayout.setBackgroundDrawable(loadDrawable(backgroundName));
        versionText.setText("v3.92");

        if (showLogoLayout) {
            logoLayout.setVisibility(View.VISIBLE);
            if (showLogoView) {
                logoView.setVisibility(View.VISIBLE);
                // This cast requires the logo's layout params to be LinearLayout params, which
                // holds when its parent in the inflated layout is a LinearLayout.
                LinearLayout.LayoutParams paramsA = (LinearLayout.LayoutParams) logoView.getLayoutParams();
                paramsA.width = logoViewWidth;
                paramsA.height = logoViewHeight;
                logoView.setLayoutParams(paramsA);
                logoView.setImageDrawable(loadDrawable("ylcsdk_auth_logo.png"));
            } else {
                logoView.setVisibility(View.INVISIBLE);
            }

            if (showTipLayout) {
                // Any gravity value other than exactly "bottom", including null from a failed
                // config read, selects the top row.
                if ("bottom".equals(tipLayoutGravity)) {
                    bottomTipLayout.setVisibility(View.VISIBLE);
                    tipLayout.setVisibility(View.GONE);
                    startTipAnimation(bottomTipLayout);
                } else {
                    tipLayout.setVisibility(View.VISIBLE);
                    bottomTipLayout.setVisibility(View.GONE);
                    startTipAnimation(tipLayout);
                }
            } else {
                // Neither row is animated in this branch, so startTipAnimation is not called from
                // here.
                tipLayout.setVisibility(View.INVISIBLE);
                bottomTipLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // With the logo layout hidden, both rows are GONE, yet the bottom row's animation
            // still starts. Its timer still drives the tick-4 permission check and the launch.
            logoLayout.setVisibility(View.INVISIBLE);
            tipLayout.setVisibility(View.GONE);
            bottomTipLayout.setVisibility(View.GONE);
            startTipAnimation(bottomTipLayout);
        }
    }

    /**
     * loadGuideConfig resets the tick counter and the launch guard before reading the config. It
     * closes the stream in finally whether parsing succeeded or not. The background choice after
     * the try always runs, even when the config could not be read.
     */
    private void loadGuideConfig() {
        tickCount = 0;
        finished = false;
        InputStream localInputStream = null;
        try {
            Properties pp = new Properties();
            localInputStream = getResources().getAssets().open("ylcsdk_guide_res/ylcsdk_guide_config.ini");
            pp.load(localInputStream);
            showLogoLayout = Boolean.parseBoolean(pp.get("IsShowLogoLayout").toString());
            showLogoView = Boolean.parseBoolean(pp.get("IsShowLogoView").toString());
            showTipLayout = Boolean.parseBoolean(pp.get("IsShowTipLayout").toString());
            tipLayoutGravity = pp.get("TipLayoutGravity").toString();
            // A non-numeric size throws NumberFormatException, which is caught, so that field and
            // the one after it keep their previous values.
            logoViewWidth = DensityUtils.dip2px(this, Integer.parseInt(pp.get("LogoViewWidth").toString()));
            logoViewHeight = DensityUtils.dip2px(this, Integer.parseInt(pp.get("LogoViewHeight").toString()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (localInputStream != null) {
                try {
                    localInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        orientationType = String.valueOf(getScreenType());
        if ("1".equals(orientationType)) {
            backgroundName = "ylcsdk_auth_background_land.png";
        } else {
            backgroundName = "ylcsdk_auth_background_port.png";
        }
    }

    /**
     * 屏幕方向：1 横屏，2 竖屏，配置与实际尺寸不一致时为 0
     */
    private int getScreenType() {
        // getScreenType compares the configured orientation with the actual display size. For
        // example, a landscape configuration on a 1080x1920 display gives type 1 but
        // currentOrientation 2, so it returns 0. A square display counts as landscape because
        // height is not greater than width.
        int type = 0;
        Configuration mConfiguration = getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            type = 1;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            type = 2;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int currentOrientation;
        if (dm.heightPixels > dm.widthPixels) {
            currentOrientation = 2;
        } else {
            currentOrientation = 1;
        }

        if (type == 1 && currentOrientation == 1) {
            return 1;
        } else if (type == 2 && currentOrientation == 2) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * 重复启动过滤
     * <p>
     * 当前页面不是任务栈的根页面，且是从桌面启动（MAIN + LAUNCHER）时，
     * 说明游戏已经打开过，直接关闭当前页面，而不是再重复打开。
     */
    private void filterLaunchIntent() {
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                // Only an intent carrying both ACTION_MAIN and CATEGORY_LAUNCHER is filtered. An
                // intent without them, such as one built with an explicit component, still opens a
                // second splash.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    Log.e("csdk_log", "App Start Filter: 启动过滤执行！");
                    finish();
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private Drawable loadDrawable(String str) {
        InputStream localInputStream = null;
        try {
            // All guide images live under ylcsdk_guide_res in assets. The stream is closed in
            // finally, which also runs after the return inside try.
            localInputStream = getResources().getAssets().open("ylcsdk_guide_res/" + str);
            return Drawable.createFromStream(localInputStream, null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (localInputStream != null) {
                try {
                    localInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 每 250ms 轮换一次高亮提示点；第 4 次时检查权限，满 12 次且权限就绪后进入游戏
     */
    @SuppressLint("HandlerLeak")
    private void startTipAnimation(View containerLayout) {
        // The Handler is created here, on the thread calling initViews, which is the main thread
        // from onCreate. The TimerTask runs on the Timer's own thread and only posts an empty
        // message, so all view changes happen in handleMessage. The container's id decides which
        // row of dots is redrawn.
        final int id = containerLayout.getId();
        timer = new Timer();
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Both dot images are decoded from assets again on every tick.
                Drawable colorUnOrange = loadDrawable("ylcsdk_auth_tip_dark.png");
                Drawable colorOrange = loadDrawable("ylcsdk_auth_tip_orange.png");
                if (id == tipLayout.getId()) {
                    if (tipIndex == 0) {
                        tipView1.setImageDrawable(colorOrange);
                        tipView2.setImageDrawable(colorUnOrange);
                        tipView3.setImageDrawable(colorUnOrange);
                        tipView4.setImageDrawable(colorUnOrange);
                    } else if (tipIndex == 1) {
                        tipView1.setImageDrawable(colorUnOrange);
                        tipView2.setImageDrawable(colorOrange);
                        tipView3.setImageDrawable(colorUnOrange);
                        tipView4.setImageDrawable(colorUnOrange);
                    } else if (tipIndex == 2) {
                        tipView1.setImageDrawable(colorUnOrange);
                        tipView2.setImageDrawable(colorUnOrange);
                        tipView3.setImageDrawable(colorOrange);
                        tipView4.setImageDrawable(colorUnOrange);
                    } else if (tipIndex == 3) {
                        tipView1.setImageDrawable(colorUnOrange);
                        tipView2.setImageDrawable(colorUnOrange);
                        tipView3.setImageDrawable(colorUnOrange);
                        tipView4.setImageDrawable(colorOrange);
                    }
                } else if (id == bottomTipLayout.getId()) {
                    if (tipIndex == 0) {
                        bottomTipView1.setImageDrawable(colorOrange);
                        bottomTipView2.setImageDrawable(colorUnOrange);
                        bottomTipView3.setImageDrawable(colorUnOrange);
                        bottomTipView4.setImageDrawable(colorUnOrange);
                    } else if (tipIndex == 1) {
                        bottomTipView1.setImageDrawable(colorUnOrange);
                        bottomTipView2.setImageDrawable(colorOrange);
                        bottomTipView3.setImageDrawable(colorUnOrange);
                        bottomTipView4.setImageDrawable(colorUnOrange);
                    } else if (tipIndex == 2) {
                        bottomTipView1.setImageDrawable(colorUnOrange);
                        bottomTipView2.setImageDrawable(colorUnOrange);
                        bottomTipView3.setImageDrawable(colorOrange);
                        bottomTipView4.setImageDrawable(colorUnOrange);
                    } else if (tipIndex == 3) {
                        bottomTipView1.setImageDrawable(colorUnOrange);
                        bottomTipView2.setImageDrawable(colorUnOrange);
                        bottomTipView3.setImageDrawable(colorUnOrange);
                        bottomTipView4.setImageDrawable(colorOrange);
                    }
                }

                // Trace: on tick 1 dot 1 is lit and tipIndex becomes 1. On tick 4 dot 4 is lit and
                // checkOverlayPermission runs, and tipIndex wraps to 0.
                tickCount++;
                if (tickCount == 4) {
                    checkOverlayPermission();
                }

                if (tipIndex >= 3) {
                    tipIndex = 0;
                } else {
                    tipIndex++;
                }

                // If permissions are still pending at tick 12, each later tick checks again. The
                // launch therefore happens on the first tick after permissionReady becomes true.
                if (tickCount >= 12 && !finished && permissionReady) {
                    finished = true;
                    permissionReady = false;
                    timer.cancel();
                    timer.purge();
                    // The explicit component named by the config must be an activity declared in
                    // this application's package.
                    if(mainActivityName != null){
                        Intent intent = new Intent();
                        ComponentName cn = new ComponentName(getPackageName(), mainActivityName);
                        intent.setComponent(cn);
                        startActivity(intent);
                    }else {
                        // If only one of action and category is set, a null action is passed to
                        // setAction and a null category is not added.
                        if (startAction == null && startCategory == null) {
                            // With neither value configured, the package name itself is used as
                            // the intent action.
                            Intent it = new Intent(getPackageName());
                            startActivity(it);
                        } else {
                            Intent it = new Intent();
                            it.setAction(startAction);
                            if (startCategory != null) {
                                it.addCategory(startCategory);
                            }
                            startActivity(it);
                        }
                    }
                    finish();
                }
            }
        };
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 0, 250);
    }

    /**
     * checkOverlayPermission decides whether the overlay permission is asked before the runtime
     * permissions. A config value such as "TRUE" matches neither exact string, so the default true
     * is kept. On M and later, with a target SDK of M or later, a missing overlay permission shows
     * a dialog. Choice 1 opens the system overlay settings with request code 123 after 400 ms.
     * Choice 3 goes on to checkPermissions. An already granted overlay also goes on to
     * checkPermissions.
     */
    private void checkOverlayPermission() {
        if (permissions == null || permissions.length == 0) {
            Toast.makeText(SplashCsdkActivity.this, "获取权限列表失败！", Toast.LENGTH_SHORT).show();
            LOG_I("获取权限列表失败！");
            finish();
            return;
        }
        //初始化悬浮窗权限标记位
        String key = "IS_OPEN_FLOAT_PERMISSION";
        String value = FileUtil.getStrConfigFassets(this, key);

        if (!TextUtils.isEmpty(value) && (value.equals(String.valueOf(true)) || value.equals(String.valueOf(false)))) {
            floatPermissionEnabled = Boolean.parseBoolean(value);
        }

        if (!floatPermissionEnabled) {
            LOG_I("-----[跳过悬浮权限申请，准备检查其他权限]-----");
            checkPermissions(this);
            return;
        }
        // When the overlay permission is enabled, the runtime check is reached only through the
        // overlay path. On older devices or targets, the flag is set directly and checkPermissions
        // is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    LOG_I("-----[无悬浮权限，进行提示]-----");
                    DialogManager.getInstance().showDialog(SplashCsdkActivity.this, "为了更好的体验游戏乐趣，我们需要您授权开启悬浮窗权限！", new ActionCallBack() {
                        @Override
                        public void onActionResult(int what, Object arg1) {
                            if (what == 1) {
                                DialogManager.getInstance().dismissDialog();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LOG_I("-----[无悬浮权限，准备跳转授权页面]-----");
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                        startActivityForResult(intent, 123);
                                    }
                                }, 400);
                            } else if (what == 3) {
                                DialogManager.getInstance().dismissDialog();
                                LOG_I("-----[拒绝悬浮权限，准备检查其他权限]-----");
                                checkPermissions(SplashCsdkActivity.this);
                            }
                        }
                    });
                } else {
                    DialogManager.getInstance().dismissDialog();
                    LOG_I("-----[有悬浮权限，准备检查其他权限]-----");
                    checkPermissions(this);
                }
            } else {
                permissionReady = true;
            }
        } else {
            permissionReady = true;
        }
    }

    /**
     * checkPermissions sends one request for the whole list in both branches, even when everything
     * is granted. The scan only changes the log line. permissionReady stays false until
     * onRequestPermissionsResult answers.
     */
    private void checkPermissions(Activity activity) {
        boolean isAllEnough = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                for (int i = 0; i < permissions.length; i++) {
                    if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        LOG_I("-----[无权限" + permissions[i] + "]-----");
                        isAllEnough = false;
                    }
                }
                if (isAllEnough) {
                    permissionReady = false;
                    LOG_I("-----[所有权限均已具备，准备再次确认]-----");
                    askPermissions(activity);
                } else {
                    permissionReady = false;
                    LOG_I("-----[权限不全，准备授权]-----");
                    askPermissions(activity);
                }
            } else {
                permissionReady = true;
            }
        } else {
            permissionReady = true;
        }
    }

    private void askPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, permissions, 321);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 321 matches askPermissions. The logging loop runs only when both arrays have the
        // same length.
        if (requestCode == 321) {
            for (int i = 0; i < permissions.length && permissions.length == grantResults.length; i++) {
                LOG_I(permissions.length + ":-----[" + grantResults[i] + "," + permissions[i] + "]-----");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean result = true;
                // An empty grantResults array, as delivered when the request is interrupted,
                // leaves result true and marks permissions ready.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        result = false;
                    }
                }
                if (result) {
                    permissionReady = true;
                } else {
                    DialogManager.getInstance().showDialog(this, "权限获取失败，你可以到应用详情页中权限相关内容自行授权！", new ActionCallBack() {
                        @Override
                        public void onActionResult(int what, Object arg1) {
                            // Choice 1 opens this app's details page, then finishes and ends the
                            // process. Choice 3 continues into the game despite the denial.
                            if (what == 1) {
                                DialogManager.getInstance().dismissDialog();
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                                finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            } else if (what == 3) {
                                permissionReady = true;
                            }
                        }
                    });
                }
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 123 is the overlay settings request. After 600 ms the whole overlay check runs
        // again. It shows the dialog again if the overlay is still off, or goes on to the runtime
        // permissions if it is on.
        if (requestCode == 123) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkOverlayPermission();
                }
            }, 600);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from posting to the Handler after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to super, so the default back handling that would close the splash
        // does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadPermissionList() {
        try {
            // The file is read in one call sized by available(). The JSON array of PermissionBean
            // entries is mapped to permission strings in file order. An empty array gives a
            // zero-length list, which the overlay check treats as a failure. Any exception leaves
            // permissions null.
            InputStream is = getAssets().open("yl-csdkPermissionList.info");
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            ArrayList<PermissionBean> permissionInfos = (ArrayList) JsonUtil.fromJson(json, ArrayList.class, PermissionBean.class);
            permissions = new String[permissionInfos.size()];
            for (int i = 0; i < permissionInfos.size(); i++) {
                PermissionBean bean = permissionInfos.get(i);
                permissions[i] = bean.getPermission();
            }
        } catch (JSONException e) {
            LOG_I("yl-csdkPermissionList.info" + " 文件内容格式不正确: " + "  " + e.getMessage());
            e.printStackTrace();
        }catch (IOException e){
            LOG_I("找不到指定的文件yl-csdkPermissionList.info: " + "  " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            LOG_I(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * LOG_I logs only when ChannelConfig.logEnabled is set, which onCreate loads from preferences
     * before its first call.
     */
    public void LOG_I(String s){
        if(ChannelConfig.logEnabled){
            Log.i("csdk_log" ,s);
        }
    }
}
