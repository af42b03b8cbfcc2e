package com.norlatro.layout.main;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calrizo.webshell.dldl.tmjh.xuanzang431.R;
import com.dranolix.webshell.MainActivity;
import com.lanritra.basicprj.common.ChannelConfig;
import com.norlatro.layout.dialog.CrashHandlers;
import com.norlatro.layout.dialog.account.LoginDialog;
import com.norlatro.layout.dialog.account.PersonalInfoGuideDialog;
import com.norlatro.layout.dialog.account.PhoneLoginDialog;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.dialogmanager.FloatViewManager;
import com.norlatro.layout.receiver.FloatWindowHelper;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.messagecollect.CollectTimerReceiver;

import com.raldanor.resloader.ReflectResource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its manifest joins it: the launcher activity, the activities it starts, the
 * main looper with its clock, and the stand-in server for the network.
 */
class AppDriver {
    final List<Activity> activities = new ArrayList<>();

    /** Starts the stand-in and the LAUNCHER activity. */
    AppDriver start() throws Exception {
        StandInServer.start();
        // SMS codes sent in an earlier test are not this test's
        standin.AuthEndpoints.CODES.clear();
        // Must come before the launcher starts, so only the crash handler's thread part gets set
        // up (see CrashHandlers).
        CrashHandlers.installThreadHandler();
        // a new process copies the csdk's resource APK again and has no real-name switches, player or float menu yet
        ChannelConfig.resourceReady = false;
        // Real-name switches off and no user, channel user or float info, as in a new process.
        SessionHolder.setAuthSwitches(false, false, false);
        SessionHolder.setUserInfo(null);
        SessionHolder.setChannelUserInfo(null);
        SessionHolder.setFloatInfo(null);
        // and registers the collector's minute-tick receiver and the real-name timer again
        ReflectionHelpers.setStaticField(CollectTimerReceiver.class, "mSystemTimerReceiver", null);
        ReflectionHelpers.setStaticField(FloatWindowHelper.class, "instance", null);
        // the device is on Wi-Fi, as a device names its network
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // the device's id, which a real device always has
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a7c09e1d2b34f68");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher is found by querying the manifest; the first match is taken.
        intent.setClassName(app, app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);
        open(intent);
        return this;
    }

    /**
     * Closes the SDK's dialogs and float views and stops its real-name timer, which this run left
     * open and a new process has none of.
     */
    void close() {
        // Unregistered only when registered.
        if (FloatWindowHelper.hasRegisterReceiver()) {
            FloatWindowHelper.unregisterReceiver(RuntimeEnvironment.getApplication());
        }
        FloatViewManager.getInstance().removeAllFloatViews();
        DialogManager2.getInstance().dismissAllDialogs();
        // Delivers the dismissals before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(Intent intent) throws Exception {
        // setup runs create, start and resume; the activity is recorded so step() and main() find
        // it.
        activities.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
    }

    /** Runs the main looper, advancing its clock by step ms, and starts the activities asked for. */
    void step(long ms) throws Exception {
        // Advances the looper clock and runs what falls due; the short real sleep gives background
        // threads time to post their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(10);
        Intent next;
        // Drains every start the app asked for; an opened activity may queue more, which this loop
        // also takes.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // the player allows what the app asks for
                Activity top = activities.get(activities.size() - 1);
                ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                // A new int array holds zeros, and PERMISSION_GRANTED is 0, so every permission is
                // reported granted.
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            } else if (next.getComponent() != null) {
                open(next);
            }
        }
    }

    /** Steps until the condition holds (20 s of real time at most). */
    void waitFor(Callable<Boolean> condition) throws Exception {
        // Measured in real time; step moves the looper clock on by 100 ms each round.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out: " + state(), System.currentTimeMillis() < end);
            step(100);
        }
    }

    /** Waits for a dialog of this class to be showing and returns it. */
    <T extends Dialog> T dialog(final Class<T> type) throws Exception {
        final Object[] found = new Object[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                found[0] = showing(type);
                return found[0] != null;
            }
        });
        return type.cast(found[0]);
    }

    static <T extends Dialog> T showing(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest first, so the latest matching dialog wins; dialogs no longer showing are skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return type.cast(dialogs.get(i));
        }
        return null;
    }

    /** A view of the SDK's resource APK, by its id name. */
    static <V extends View> V view(Dialog dialog, String idName) {
        // Ids come from the SDK's resource APK through ReflectResource, not from the app's R.
        return dialog.findViewById(ReflectResource.getInstance(dialog.getContext()).getWidgetViewID(idName));
    }

    static void type(Dialog dialog, String idName, String text) {
        AppDriver.<TextView>view(dialog, idName).setText(text);
    }

    static void click(Dialog dialog, String idName) {
        view(dialog, idName).performClick();
    }

    /** What is on screen, for a failure message. */
    String state() {
        StringBuilder sb = new StringBuilder("activities ");
        for (Activity a : activities) sb.append(a.getClass().getSimpleName()).append(a.isFinishing() ? "(finishing) " : " ");
        sb.append("; dialogs ");
        for (Dialog d : ShadowDialog.getShownDialogs()) sb.append(d.getClass().getSimpleName()).append(d.isShowing() ? "(showing) " : " ");
        return sb.append("; toast ").append(toast()).toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Starts the app and agrees to the personal info guide (asked until agreed once); the first
     * login screen comes up: the phone screen on a device with no saved account, from which back
     * leads to the password login.
     */
    LoginDialog startToLogin() throws Exception {
        start();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return showing(PersonalInfoGuideDialog.class) != null || showing(PhoneLoginDialog.class) != null
                        || showing(LoginDialog.class) != null;
            }
        });
        PersonalInfoGuideDialog guide = showing(PersonalInfoGuideDialog.class);
        if (guide != null) {
            // Moves the looper clock 7 s on before clicking continue, so delayed steps of the
            // guide have run.
            step(7000);
            click(guide, "mixsdk_auth_personal_Info_guide_tv_continue");
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return showing(PhoneLoginDialog.class) != null || showing(LoginDialog.class) != null;
                }
            });
        }
        PhoneLoginDialog phone = showing(PhoneLoginDialog.class);
        if (phone != null) {
            click(phone, "mixsdk_register_phone_iv_back");
        }
        return dialog(LoginDialog.class);
    }

    /** Logs in with an account and password on the login screen and waits for the game page. */
    String login(LoginDialog login, String account, String password) throws Exception {
        submit(login, account, password);
        return gamePage();
    }

    /** Types an account and password on the login screen and confirms. */
    static void submit(LoginDialog login, String account, String password) {
        type(login, "mixsdk_login_et_account", account);
        type(login, "mixsdk_login_et_passwd", password);
        click(login, "mixsdk_login_tv_confirm");
    }

    /** The game screen started last, or null before there is one. */
    MainActivity main() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i) instanceof MainActivity) return (MainActivity) activities.get(i);
        }
        return null;
    }

    /** The game page's WebView, or null while there is none. */
    WebView web() {
        if (main() == null) return null;
        // layout_web holds the page's WebView as its first child.
        ViewGroup layout = main().findViewById(R.id.layout_web);
        return layout.getChildCount() > 0 && layout.getChildAt(0) instanceof WebView ? (WebView) layout.getChildAt(0) : null;
    }

    /** Waits for the game page and returns its URL. */
    String gamePage() throws Exception {
        final String[] url = new String[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                url[0] = web() == null ? null : shadowOf(web()).getLastLoadedUrl();
                // A URL counts only once it carries "token=", which the game page has after login.
                return url[0] != null && url[0].contains("token=");
            }
        });
        return url[0];
    }

    /** Calls a method of the page's YLH5Interface, as the page's script would. */
    Object page(String method, Object... args) throws Exception {
        // The object the page registered under the name YLH5Interface.
        Object bridge = shadowOf(web()).getJavascriptInterface("YLH5Interface");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            // Matched by name and argument count only; the first match is invoked, so the
            // arguments must fit its parameter types.
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                // setAccessible lets a method of a non-public class be invoked.
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError("no " + method);
    }
}
