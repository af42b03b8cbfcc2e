package com.norlatro.layout.main;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.dialog.account.LoginDialog;
import com.norlatro.layout.dialog.account.PersonalInfoGuideDialog;
import com.norlatro.layout.dialog.account.PhoneLoginDialog;
import com.norlatro.layout.dialogmanager.FloatViewManager;
import com.norlatro.layout.floatview.LogoFloatView;

import com.raldanor.resloader.ReflectResource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import standin.AuthEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The float ball and the personal centre after a login, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FloatJobsTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.close();
    }

    /** Logs a new account in and waits for the float ball to have its menu. */
    private LogoFloatView playAs(String user) throws Exception {
        // the player lets the app draw over others; the top notice's window animates itself, which
        // Robolectric's own view-animation runner can't do for a window's root view
        ShadowSettings.setCanDrawOverlays(true);
        ShadowView.setUseRealViewAnimations(true);
        AuthEndpoints.addAccount(user, "pass1234", null);
        app.start();
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.showing(PersonalInfoGuideDialog.class) != null || AppDriver.showing(LoginDialog.class) != null
                        || AppDriver.showing(PhoneLoginDialog.class) != null;
            }
        });
        if (AppDriver.showing(PersonalInfoGuideDialog.class) != null) {
            app.step(7000);
            AppDriver.click(AppDriver.showing(PersonalInfoGuideDialog.class), "mixsdk_auth_personal_Info_guide_tv_continue");
        }
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.showing(LoginDialog.class) != null || AppDriver.showing(PhoneLoginDialog.class) != null;
            }
        });
        if (AppDriver.showing(PhoneLoginDialog.class) != null) {
            // the first login offers the phone; the player goes back to the account login
            AppDriver.click(AppDriver.showing(PhoneLoginDialog.class), "mixsdk_register_phone_iv_back");
        }
        app.login(app.dialog(LoginDialog.class), user, "pass1234");
        return ball(true);
    }

    /** The float ball on screen (with its menu loaded), or null once it is gone. */
    private LogoFloatView ball(final boolean shown) throws Exception {
        final LogoFloatView[] ball = new LogoFloatView[1];
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ball[0] = ReflectionHelpers.getField(FloatViewManager.getInstance(), "logoFloatView");
                if (!shown) return ball[0] == null;
                return ball[0] != null && ball[0].getParent() != null && "".equals(text(ball[0], "mixsdk_tv_logo_center_hint"));
            }
        });
        return ball[0];
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    private static String text(View root, String idName) {
        return ((TextView) find(root, idName)).getText().toString();
    }

    private static View find(View root, String idName) {
        return root.findViewById(ReflectResource.contextImpl.getResources().getIdentifier(idName, "id", "com.norlatro.res"));
    }

    @Test
    public void floatBallShowsOnResumeAndHidesOnPauseAndHome() throws Exception {
        playAs("baller01");
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(app.main());
        assertNull(ball(false));
        instrumentation.callActivityOnResume(app.main());
        LogoFloatView shown = ball(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertNull(ball(false));
        assertNull(shown.getParent());
    }
}
