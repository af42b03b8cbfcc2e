/*
 * Runs the launcher activity the manifest names and follows it. The guide logo is found by name
 * through ReflectResource, and the test ticks until permissions are requested. It then grants both
 * and ticks until the splash starts the game screen and finishes.
 */
package com.lanritra.basicprj.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;

import com.lanritra.basicprj.common.ChannelConfig;
import com.raldanor.resloader.ReflectResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start: the launcher splash shows the guide images, asks for the permissions of
 * yl-csdkPermissionList.info, then starts MAIN_ACTIVITY_NAME.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashCsdkActivityTest {
    @Test
    public void launcherGoesThroughPermissionsAndGuideToTheGame() throws Exception {
        // a new process: the resource APK is copied again
        ChannelConfig.resourceReady = false;
        // The launcher is read from the package manager rather than hard-coded, so the test
        // follows the manifest.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowActivity shadow = shadowOf(splash);

        // The id is looked up by name in the resource APK through ReflectResource, with the splash
        // as the base context.
        ImageView logo = splash.findViewById(ReflectResource.getInstance(splash).getWidgetViewID("ylcsdk_auth_logo"));
        assertNotNull(logo.getDrawable());

        // At most 100 ticks, about 2.5 seconds of sleep, for the request to appear; if none
        // appears, the next line fails with a NullPointerException.
        for (int i = 0; i < 100 && shadow.getLastRequestedPermission() == null; i++) {
            tick();
        }
        String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"}, asked);
        // Robolectric records the permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        // Answers with request code 321, with both permissions granted.
        splash.onRequestPermissionsResult(321, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent next = null;
        // Up to 200 ticks for the next started activity to appear.
        for (int i = 0; i < 200 && next == null; i++) {
            tick();
            next = shadow.getNextStartedActivity();
        }
        assertEquals("com.dranolix.webshell.MainActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** The splash's timer runs on its own thread and hands each tick to the main thread. */
    private static void tick() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
