/*
 * Checks the app's start under Robolectric, with StandInServer started before every test. The
 * tests cover the Application's SDK setup from its settings files, the game screen and the guide
 * it starts, the update dialog and download, hot-fix download and reuse, channel mapping in auth,
 * and the crash log. Tests that change UpdateEndpoints or stored keys restore them in finally.
 * Background work is awaited through waitFor, which idles the main looper until a condition holds,
 * and startGuide builds the guide from the intent MainActivity started.
 */
package com.dranolix.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrizo.webshell.dldl.tmjh.xuanzang431.R;
import com.dranolix.gamesdk.api.OUniApi;
import com.dranolix.gamesdk.api.OUniApplication;
import com.dranolix.gamesdk.callback.OUniAuthCallBack;
import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.env.CrashHandler;
import com.norlatro.layout.dialog.CrashHandlers;
import com.dranolix.gamesdk.manager.ConfigLoader;
import com.dranolix.gamesdk.utils.TMFixSharedPreferences;
import com.dranolix.gamesdk.view.activity.OUniInitActivity;
import com.dranolix.webshell.MainActivity;
import com.dranolix.webshell.tool.ScreenUtil;
import com.raldanor.fixcore.DroidFix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import standin.StandInServer;
import standin.UpdateEndpoints;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app's start as the manifest joins it: Application, game screen, guide and update check. */
@RunWith(RobolectricTestRunner.class)
public class OUniStartTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void dropCrashHandler() {
        // The Application installs CrashHandler as the JVM-wide default handler; clearing it stops
        // it from catching failures after this test.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void applicationSetsUpTheSdkFromItsSettings() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof OUniApplication);
        // ouni_config.info Debug "false": the crash handler is installed
        assertFalse(OUniApi.isDebug());
        // Same object: the installed default handler is the CrashHandler singleton.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // ouni_setting.ini HotFix: the first start resets the patch keys and marks it done
        assertEquals("2", TMFixSharedPreferences.getInstance(app).loadKey("patch_version_build"));
        // Module 1 as ConfigLoader reads it from the settings.
        assertEquals("com.dranolix.bridgedeepmix.DKPAuth", ConfigLoader.getInstance().loadModuleInfo(1));
    }

    @Test
    public void gameScreenShowsAssetImagesAndOpensTheGuide() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView background = main.findViewById(R.id.iv_background);
        assertNotNull(background.getDrawable());
        assertEquals(View.VISIBLE, background.getVisibility());
        assertNotNull(((ImageView) main.findViewById(R.id.iv_loading_background)).getDrawable());
        assertNotNull(main.findViewById(R.id.layout_web).getBackground());
        View gif = main.findViewById(R.id.gif_loading);
        // MeasureSpec 0 is UNSPECIFIED with size 0, so the measured width is the size the view
        // asks for, expected to be 46dp in pixels.
        gif.measure(0, 0);
        assertEquals(ScreenUtil.dip2px(main, 46), gif.getMeasuredWidth());
        // Setting up MainActivity has already started the guide activity.
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(OUniInitActivity.class.getName(), guide.getComponent().getClassName());
    }

    @Test
    public void guideGoesOnToAuthWhenThereIsNoUpdate() throws Exception {
        final OUniInitActivity guide = startGuide();
        final TextView tip = guide.findViewById(R.id.ouni_upload_loading_tv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // contentEquals compares the characters of the CharSequence, whatever class
                // getText returns.
                return "正在初始化...".contentEquals(tip.getText());
            }
        });
        Dialog shown = ShadowDialog.getLatestDialog();
        // Passes when no dialog was shown or when the latest one is not the update dialog.
        assertTrue(shown == null || shown.findViewById(R.id.ouni_updata_content) == null);
    }

    @Test
    public void forcedUpdateShowsTheDialogAndDownloadsThePackage() throws Exception {
        // A published version of 2.0 makes the check report an update; finally puts 1.0 back for
        // the other tests.
        UpdateEndpoints.latestVersion = "2.0";
        try {
            final OUniInitActivity guide = startGuide();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != null;
                }
            });
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(((TextView) dialog.findViewById(R.id.ouni_updata_content)).getText().toString().contains("2.0"));
            // While the dialog is open, the tip still shows the update-check text.
            assertEquals("正在检查更新...", ((TextView) guide.findViewById(R.id.ouni_upload_loading_tv)).getText());
            dialog.findViewById(R.id.ouni_updata_download).performClick();
            // One-element array, so the anonymous Callable can store the intent and the test can
            // read it afterwards.
            final Intent[] install = new Intent[1];
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    install[0] = shadowOf(guide).getNextStartedActivity();
                    return install[0] != null;
                }
            });
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The downloaded package is non-empty at OUniApkTemp/update.apk under the app's files
            // directory.
            assertTrue(new File(guide.getFilesDir(), "OUniApkTemp/update.apk").length() > 0);
        } finally {
            UpdateEndpoints.latestVersion = "1.0";
        }
    }

    @Test
    public void publishedHotFixIsDownloadedRecordedAndUsedOnTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TMFixSharedPreferences prefs = TMFixSharedPreferences.getInstance(app);
        // Publishing fix version 1.1 makes the guide's check download a patch; finally clears the
        // version and every stored key.
        UpdateEndpoints.fixVersion = "1.1";
        try {
            waitForHotFixCheck(startGuide());
            // patch_path_now holds the directory of the current patch, which is a child of
            // files/OUniFixPatch.
            File dir = new File(prefs.loadKey("patch_path_now"));
            assertEquals(new File(app.getFilesDir(), "OUniFixPatch").getCanonicalFile(), dir.getCanonicalFile().getParentFile());
            // The file holds exactly the text expected from the 1.1 download.
            assertEquals("OUni fix 1.1: OUniResApk.apk", new String(readAll(new File(dir, "OUniResApk.apk"))));
            assertEquals("3", prefs.loadKey("patch_path_updata_status"));

            // the next start hands the patch to DroidFix and auth gets the fixed resource APK
            ReflectionHelpers.callStaticMethod(OUniApi.class, "appAttachBaseContext",
                    ReflectionHelpers.ClassParameter.from(Application.class, app), ReflectionHelpers.ClassParameter.from(Context.class, app));
            // DroidFix's static patch field now points at OUniFixPatch.apk in the recorded
            // directory.
            assertEquals(new File(dir, "OUniFixPatch.apk"), ReflectionHelpers.getStaticField(DroidFix.class, "patch"));
            // getFixResDir returns the path of the patched OUniResApk.apk.
            assertEquals(new File(dir, "OUniResApk.apk").getPath(), OUniApi.getFixResDir(app));

            // a client already at the published version downloads nothing
            UpdateEndpoints.fixVersion = "1.0";
            waitForHotFixCheck(startGuide());
            // The unchanged key and a single directory under OUniFixPatch show that version 1.0
            // caused no second download.
            assertEquals(dir.getPath(), prefs.loadKey("patch_path_now"));
            assertEquals(1, dir.getParentFile().list().length);
        } finally {
            UpdateEndpoints.fixVersion = null;
            prefs.clearkeys();
        }
    }

    @Test
    public void authMapsTheChannelKeyOrFailsOnAnUnknownOne() {
        // A plain Activity hosts the auth call; its shadow records any activity that auth starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An array, so that the anonymous callback can change the flag.
        final boolean[] failed = {false};
        OUniAuthCallBack callBack = new OUniAuthCallBack() {
            public void onAuthSuccess() {
            }

            public void onAuthFailed() {
                failed[0] = true;
            }
        };
        HashMap<String, String> config = new HashMap<>();
        config.put(OUniConstants.NEXT_CHANNEL_KEY, "unknown");
        // "unknown" matches no channel, so auth fails at once, shows a toast and starts nothing.
        OUniApi.auth(activity, config, callBack);
        assertTrue(failed[0]);
        assertEquals("OUni-未找到对应聚合类型", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        failed[0] = false;
        // "hongxie" is a known key, so auth starts the guide and selects BASE_URL_HXDEPPSDK_OUT as
        // the deep API.
        config.put(OUniConstants.NEXT_CHANNEL_KEY, "hongxie");
        OUniApi.auth(activity, config, callBack);
        assertFalse(failed[0]);
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(OUniInitActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(OUniConstants.BASE_URL_HXDEPPSDK_OUT, OUniConstants.getDeepApi());
    }

    @Test
    public void crashHandlerWritesTheLog() {
        // With storage mounted, the handler writes its log under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SecurityManager before = System.getSecurityManager();
        // checkExit throws, so the handler's System.exit call surfaces as a SecurityException
        // instead of ending the JVM; the empty checkPermission allows every other check, including
        // restoring the old manager.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            // Reached only if the handler returned without calling exit.
            fail("the handler ends the process");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        File[] logs = new File(Environment.getExternalStorageDirectory(), "Crash/null").listFiles();
        // Exactly one log file, named with the crash_ prefix and holding the exception's text.
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().startsWith("crash_"));
        assertTrue(new String(readAll(logs[0])).contains("IllegalStateException: boom"));
    }

    /**
     * Wraps IO failures in AssertionError, so callers need not declare IOException.
     */
    private static byte[] readAll(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The game screen asks for auth; the guide it starts is created with that intent. */
    private static OUniInitActivity startGuide() {
        // Installed before MainActivity starts, for the reason given where AppStart installs it:
        // the SDK's nested main loop.
        CrashHandlers.installThreadHandler();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Built with the intent MainActivity started, just as a real start would deliver it.
        return Robolectric.buildActivity(OUniInitActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The guide goes on to auth once the update check answered; the hot-fix task it started ends too. */
    private static void waitForHotFixCheck(final OUniInitActivity guide) throws Exception {
        // AsyncTask's shared pool; the cast gives access to its task counts.
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Completed equals submitted only when every task handed to the pool has ended,
                // including the hot-fix task.
                return "正在初始化...".contentEquals(((TextView) guide.findViewById(R.id.ouni_upload_loading_tv)).getText())
                        && pool.getCompletedTaskCount() == pool.getTaskCount();
            }
        });
    }

    /**
     * Polls the condition every 20 ms for up to 20 s, idling the main looper between tries so that
     * posted results arrive; it fails with "timed out" past the deadline.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
