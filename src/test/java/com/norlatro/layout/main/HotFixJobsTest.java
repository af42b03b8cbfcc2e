/*
 * Drives the app from its start through AppDriver under Robolectric to check three SDK jobs: a
 * mandatory hot update offered during auth, the collector's calls at each stage of the app's life
 * and on the minute timer, and the handler that turns an uncaught exception into a crash dialog.
 * Each test reads its outcome from SDK preferences, toasts, the clipboard or log lines under the
 * Pudding tag. Endpoint fields and preferences outlive a test, so a test that changes them puts
 * them back in a finally block. Dialogs are closed after every test.
 */
package com.norlatro.layout.main;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dranolix.webshell.tool.Md5Util;
import com.norlatro.hotupdata.FixSharedPreferences;
import com.norlatro.layout.activity.PayCenter$TransPluginActivity;
import com.norlatro.layout.constant.AppPathConstants;
import com.norlatro.layout.dialog.CrashDialog;
import com.norlatro.layout.dialog.account.HotUpdateDialog;
import com.norlatro.layout.dialog.account.LoginDialog;
import com.norlatro.layout.storage.ChannelPreferences;
import com.norlatro.layout.util.Md5Helper;
import com.norlatro.messagecollect.CollectManager;
import com.norlatro.messagecollect.CollectSharedPreferences;
import com.norlatro.messagecollect.CollectTimerReceiver;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.security.Permission;
import java.util.concurrent.Callable;

import standin.AuthEndpoints;
import standin.HotUpdateEndpoints;
import standin.PayEndpoints;

import static com.norlatro.layout.main.AppDriver.click;
import static com.norlatro.layout.main.AppDriver.toast;
import static com.norlatro.layout.main.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's hot update during auth, its data collector and its crash handling, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class HotFixJobsTest {
    /**
     * A new driver per test instance; it keeps the list of activities the tests search, and it is
     * closed after each test.
     */
    private final AppDriver app = new AppDriver();

    /**
     * Runs after each test, pass or fail, so no dialog from one test is still showing in the next.
     */
    @After
    public void closeDialogs() {
        app.close();
    }

    @Test
    public void mandatoryHotUpdateIsDownloadedRecordedAndUsedOnTheNextStart() throws Exception {
        // Offering version 1.1 with the mandatory flag set makes auth show the update dialog with
        // no skip choice; the finally block puts both back to 1.0 and 0.
        HotUpdateEndpoints.latestUsdkver = "1.1";
        HotUpdateEndpoints.mandatoryUpdate = 1;
        final Application context = RuntimeEnvironment.getApplication();
        // Taken before the try so the finally block can clear the patch keys even when start
        // fails.
        FixSharedPreferences prefs = FixSharedPreferences.getInstance(context);
        try {
            app.start();
            HotUpdateDialog dialog = app.dialog(HotUpdateDialog.class);
            assertEquals("1.1", AppDriver.<TextView>view(dialog, "mixsdk_hot_update_tv_version").getText().toString());
            assertEquals(View.GONE, view(dialog, "mixsdk_hot_update_tv_skip").getVisibility());
            click(dialog, "mixsdk_hot_update_tv_update");
            // The download finishes off the test thread, so the test polls until the completion
            // toast appears.
            app.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "(MixSDK)系统资源更新完毕，重启后生效，即将退出游戏".equals(toast());
                }
            });
            File dir = new File(prefs.loadKey("patch_path_now"));
            // Canonical paths are compared so the stored path matches filesDir/MixFixPatch/1.1
            // whatever relative or linked form it was saved in.
            assertEquals(new File(context.getFilesDir(), "MixFixPatch/1.1").getCanonicalPath(), dir.getCanonicalPath());
            assertEquals("3", prefs.loadKey("patch_path_updata_status"));
            assertEquals("1.1", prefs.loadKey("patch_version_sdk_updata"));
            // In this run the dex patch is only recorded; the log line names the exact file inside
            // the patch folder.
            assertTrue(logged("DroidFix: patch recorded, not loaded: " + new File(dir, "MixFixPatch.dex")));
            assertExits();

            // the next start takes the downloaded resource APK in place of the built-in one
            File hotApk = new File(dir, "MixFixResApk.apk");
            File resApk = new File(context.getFilesDir(), AppPathConstants.resApkName);
            // Before the restart the unpacked resource APK still differs from the downloaded one,
            // so equal hashes afterwards can only come from the restart.
            assertNotEquals(Md5Helper.getMd5ByFile(hotApk), Md5Helper.getMd5ByFile(resApk));
            // Calling onCreate again reruns the app's start-up in the same process.
            context.onCreate();
            // Polls every 20 ms for up to 20 seconds until the channel preference reaches 2,
            // failing with timed out otherwise.
            long end = System.currentTimeMillis() + 20000;
            while (ChannelPreferences.getInstance(context).loadIntKey(ChannelPreferences.appResourceInitStatusKey, 0) != 2) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
            assertEquals(Md5Helper.getMd5ByFile(hotApk), Md5Helper.getMd5ByFile(resApk));
        } finally {
            // Statics survive between Robolectric tests, so the server values and patch keys are
            // reset even when an assertion fails.
            HotUpdateEndpoints.latestUsdkver = "1.0";
            HotUpdateEndpoints.mandatoryUpdate = 0;
            prefs.clearkeys();
        }
    }

    @Test
    public void uncaughtExceptionIsLoggedAndShownInTheCrashDialog() throws Exception {
        app.startToLogin();
        // The thread sets no handler of its own, so its exception goes to the process-wide default
        // handler, which must produce the crash dialog.
        Thread worker = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("boom in the SDK");
            }
        });
        worker.start();
        // join waits until the thread has died, so the handler has run before the dialog is looked
        // up.
        worker.join();
        CrashDialog dialog = app.dialog(CrashDialog.class);
        String message = AppDriver.<TextView>view(dialog, "mixsdk_nomal_tv_message").getText().toString();
        // The shown message carries the exception's class and text; it is also the assertion
        // message, so a failure prints what was shown.
        assertTrue(message, message.contains("IllegalStateException: boom in the SDK"));
        assertTrue(logged("NeverCrash:showErrorMsg"));
        // The log also carries a package line, matched here against the app's real package name.
        assertTrue(logged("包名=" + RuntimeEnvironment.getApplication().getPackageName()));

        // The left button copies the message, shows a toast and closes the dialog, which the next
        // three checks confirm.
        click(dialog, "mixsdk_nomal_tv_left");
        assertEquals("(MixSDK)异常信息复制成功", toast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(message, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void collectorIsFedAtStartAuthLoginResumeAndOnTheRetentionTimer() throws Exception {
        // a new process makes its collector again (Robolectric keeps statics from test to test)
        ReflectionHelpers.setStaticField(CollectManager.class, "mCollectManager", null);
        Application context = RuntimeEnvironment.getApplication();
        CollectSharedPreferences prefs = CollectSharedPreferences.getInstance(context);
        // Removing the first-active time makes the first timer report record a new one, checked
        // after the first ten ticks.
        prefs.removeKey(CollectSharedPreferences.APP_ACTIVE_FIRST_TIME);
        // Rerunning onCreate with the collector cleared builds a new collector, which logs its
        // app-create call.
        context.onCreate();
        assertTrue(logged("Douyin onAppCreate"));

        AuthEndpoints.addAccount("collect01", "pass1234", null);
        LoginDialog login = app.startToLogin();
        assertTrue(logged("Douyin init"));
        assertTrue(logged("Douyin onAppActive"));
        // The timer receiver is registered by the time the login dialog shows, so later ticks
        // reach it.
        assertTrue(CollectTimerReceiver.hasRegisterReceiver());
        app.login(login, "collect01", "pass1234");
        assertTrue(logged("Douyin setUserUniqueID"));
        assertTrue(logged("Douyin onEventLogin"));

        // Clearing the log keeps earlier pause or resume lines from satisfying the next two
        // checks.
        ShadowLog.clear();
        // Pausing and resuming the main activity through the instrumentation runs its real
        // lifecycle callbacks.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(app.main());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(app.main());
        assertTrue(logged("Douyin onPause"));
        assertTrue(logged("Douyin onResume"));

        // a report every tenth minute: the first one records when the app was first active
        ticks(context, 10);
        // The stored first-active time must lie within a minute of the SDK's own clock.
        long first = prefs.loadLongKey(CollectSharedPreferences.APP_ACTIVE_FIRST_TIME, 0);
        assertTrue(Math.abs(MixSDK.getNewTime() - first) < 60000);
        // With less than a day since first activity, no 24-hour event is logged yet.
        assertFalse(logged("Douyin on24hStay"));
        // a day later
        prefs.saveLongKey(CollectSharedPreferences.APP_ACTIVE_FIRST_TIME, first - 25 * 3600 * 1000L);
        ticks(context, 10);
        assertTrue(logged("Douyin on24hStay"));
    }

    @Test
    public void orderAndPurchaseAreReportedToTheCollector() throws Exception {
        AuthEndpoints.addAccount("collect02", "pass1234", null);
        // 100 coins cover the order of 6, so commit can pay from the balance.
        PayEndpoints.wallet("collect02").ptb = 100;
        app.login(app.startToLogin(), "collect02", "pass1234");
        String time = "1700000000";
        // The order sign is the lower-case MD5 of amount, order, time, account and this key
        // joined: "6"+"order-c2"+"1700000000"+"collect02"+key.
        String key = ReflectionHelpers.getField(app.main(), "key");
        app.page("pay", "collect02", "6", "order-c2", "", "r1", "勇者", "s1", "一区", "钻石", "60钻石", time, "e",
                Md5Util.MD5("6" + "order-c2" + time + "collect02" + key).toLowerCase());
        // The pay centre opens asynchronously, so the test waits until it is the newest activity.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.activities.get(app.activities.size() - 1) instanceof PayCenter$TransPluginActivity;
            }
        });
        assertTrue(logged("Douyin onOrderSubmit"));
        ((PayCenter$TransPluginActivity) app.activities.get(app.activities.size() - 1)).mTvCommit.performClick();
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "支付成功".equals(toast());
            }
        });
        assertTrue(logged("Douyin onEventPurchase"));
    }

    /**
     * Each tick broadcasts TIME_TICK and then runs the paused main looper dry, so the receiver
     * handles every tick before the next is sent.
     */
    private static void ticks(Context context, int count) {
        for (int i = 0; i < count; i++) {
            context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The mandatory update ends the process three seconds after its toast. */
    private void assertExits() {
        // The current manager is kept so finally can put it back; the throwing one must not stay
        // in place for later tests.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission allows every other operation, so installing this manager
            // changes nothing but exit.
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                // Turning System.exit into an exception lets the test catch the status instead of
                // losing the JVM.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Advancing the main looper's clock by 3000 ms runs the delayed exit; reaching fail
            // means no exit happened.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
            fail("the game goes on after a mandatory update");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    /**
     * True when any line logged under the Pudding tag contains text as a substring; it sees every
     * such line since the log was last cleared.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Pudding")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }
}
