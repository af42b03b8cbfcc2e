/*
 * Drives the game-facing SDK calls through CsdkGame under Robolectric and checks which callback
 * strings reach the events list. Each test starts from the static SDK state that start resets,
 * makes a CsdkGame call, then uses await to pump the main looper until the expected string shows
 * up. SDK dialogs are taken from ShadowDialog and then clicked or filled in. loggedIn chains init,
 * notice dismissal and signIn into the shared path to a logged-in session, which the pay,
 * switch-account and logout tests build on.
 */
package com.lanritra.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lanritra.basicprj.base.EmptyCsdkView;
import com.lanritra.basicprj.bean.UserInfoBean;
import com.lanritra.basicprj.callback.CallBackAll;
import com.lanritra.basicprj.callback.AuthorizeCallBack;
import com.lanritra.basicprj.callback.ExitCallBack;
import com.lanritra.basicprj.callback.LoginCallBack;
import com.lanritra.basicprj.callback.LogoutCallBack;
import com.lanritra.basicprj.callback.PayCallBack;
import com.lanritra.basicprj.common.ChannelConfig;
import com.lanritra.basicprj.common.CsdkContants;
import com.raldanor.resloader.ReflectResource;
import com.lanritra.basicprj.dialog.NoticeDialog;
import com.lanritra.basicprj.main.MainSDK;
import com.lanritra.basicprj.utils.ChannelPrefs;
import com.sum.wsdk.WsdkManger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The csdk layer's jobs, driven the way the example game (CsdkGame) calls MainSDK, against the
 * wsdk stand-in and the stand-in server. Run: mvn -B test -Dtest=CsdkGameTest
 */
@RunWith(RobolectricTestRunner.class)
public class CsdkGameTest {
    /**
     * Built anew in start for every test; each SDK call receives this activity.
     */
    private Activity game;
    /** What the SDK reported to the game, in order. */
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // StandInServer is started before any SDK call so that the login token check and other
        // requests get answered.
        StandInServer.start();
        // a new process: the notice shows again and the resource APK is copied again
        ReflectionHelpers.setStaticField(MainSDK.class, "noticeHasShow", false);
        // Cleared so that init binds the channel for the given key; the channel-failure test sets
        // its own instance here before init so that one is used.
        ReflectionHelpers.setStaticField(MainSDK.class, "mCsdkInstance", null);
        ChannelConfig.resourceReady = false;
        // setup runs the activity through create, start and resume so it can host the SDK's
        // dialogs.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initShowsTheNoticeAndLoginGoesThroughChannelAndServer() {
        CsdkGame.init(game, "ylwl", authorize());
        await("init");
        CsdkGame.login(game, login());
        // The notice dialog is posted, so the looper must run before the latest dialog is read.
        idle();
        // The cast holds only because start reset noticeHasShow, which makes the notice the first
        // dialog of the first login.
        NoticeDialog notice = (NoticeDialog) ShadowDialog.getLatestDialog();
        TextView title = notice.findViewById(widget("ylcsdk_title"));
        assertEquals("游戏公告", title.getText().toString());
        // Closing the notice lets the channel login dialog come up; signIn idles again before
        // reading it.
        notice.findViewById(widget("ylcsdk_back")).performClick();
        signIn("player1", "123456");
        await("loginSuccess player1");
        assertTrue(MainSDK.isLogin());

        // the server knows player1's channel token: another one is refused
        CsdkGame.login(game, login());
        signIn("player1", "654321");
        // The message is matched word for word, so any change in the server's wording breaks this
        // await.
        await("loginFaild token验证失败");
        assertFalse(MainSDK.isLogin());
    }

    @Test
    public void aLoginWaitingOnAChannelInitThatFailsAgainIsToldSo() {
        // Marked as shown so that login goes straight to the channel and does not stop on the
        // notice.
        ReflectionHelpers.setStaticField(MainSDK.class, "noticeHasShow", true);
        // a channel whose init fails: bound first, so the game's own channel is not
        ReflectionHelpers.setStaticField(MainSDK.class, "mCsdkInstance", new EmptyCsdkView() {
            @Override
            public void csdkInit(Activity activity, CallBackAll callBack) {
                // The failure is reported at once, inside csdkInit.
                callBack.authFail(-1, "渠道初始化失败");
            }
        });
        CsdkGame.init(game, "ylwl", authorize());
        // The game's init still reports success here; the channel failure surfaces only when login
        // is tried, as the next await checks.
        await("init");
        CsdkGame.login(game, login());
        await("loginFaild fail:渠道登录失败:渠道未初始化成功无法登录");
    }

    @Test
    public void roleReportThenPayAnswersWithTheChannelsResult() {
        loggedIn("yx116");
        CsdkGame.reportRole(game);
        CsdkGame.pay(game, pay());
        // With the wsdk's default answer, the pay fails and the game gets payFail.
        await("payFail fail:渠道支付失败:支付失败");
        // Flips the wsdk to answer pays as paid; the finally block puts back the default for later
        // tests.
        WsdkManger.answerPaidForTest(true);
        try {
            CsdkGame.pay(game, pay());
            await("paySuccess success");
        } finally {
            WsdkManger.answerPaidForTest(false);
        }
    }

    @Test
    public void switchAccountAndLogoutEndTheSession() {
        loggedIn("ylwl");
        // Switching account ends the session. The second loggedIn then shows that a session can be
        // built again in the same process.
        CsdkGame.switchAccount(game, logout());
        await("switchAccountSuccess");
        assertFalse(MainSDK.isLogin());
        loggedIn("yx116");
        CsdkGame.logout(game, logout());
        await("logoutSuccess");
        assertFalse(MainSDK.isLogin());
    }

    @Test
    public void exitReportsTheChoiceAndManyQuickExitsTurnTheLogOn() {
        CsdkGame.init(game, "ylwl", authorize());
        await("init");
        CsdkGame.exit(game, exit());
        // Runs the looper so the exit AlertDialog is showing before the latest dialog is read.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await("exitCancel");
        CsdkGame.exit(game, exit());
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("exitSuccess");

        assertFalse(ChannelConfig.debugLog);
        // Twelve exit calls in a row, with no dialog answered, are what turn the debug log on
        // here.
        for (int i = 0; i < 12; i++) {
            MainSDK.exit(game);
        }
        idle();
        assertTrue(ChannelConfig.debugLog);
        // kept for the next start
        ChannelConfig.debugLog = false;
        CsdkGame.init(game, "ylwl", authorize());
        assertTrue(ChannelConfig.debugLog);
        // The switch is stored under LOG_SWITCH_ONLINE_KEY, so it outlives the in-memory flag.
        assertTrue(ChannelPrefs.getInstance(game).getBoolean(CsdkContants.LOG_SWITCH_ONLINE_KEY, false));
    }

    private void loggedIn(String channelKey) {
        CsdkGame.init(game, channelKey, authorize());
        await("init");
        CsdkGame.login(game, login());
        idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice shows only while noticeHasShow is false. In a second loggedIn within the same
        // test, the latest dialog can be something else, so only a NoticeDialog is cancelled.
        if (notice instanceof NoticeDialog) {
            // shown once a process, before the first login
            notice.cancel();
        }
        signIn("player1", "123456");
        await("loginSuccess player1");
    }

    /** Types an account into the wsdk login dialog and confirms it. */
    private void signIn(String account, String password) {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.text1)).setText(account);
        ((EditText) dialog.findViewById(android.R.id.text2)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Ids come from the SDK's resource APK through ReflectResource, looked up by name at run time
     * rather than from R.
     */
    private int widget(String name) {
        return ReflectResource.getInstance(game).getWidgetViewID(name);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the SDK has reported the event (network calls run aside). */
    private void await(String event) {
        // At most 300 rounds of idle plus a 30 ms sleep, about 9 s of real time. The sleep gives
        // background network threads time to post their results.
        for (int i = 0; i < 300 && !events.contains(event); i++) {
            idle();
            sleep();
        }
        assertTrue(events + " lacks " + event, events.contains(event));
        // Cleared after each match, so a later await for the same text needs a fresh report.
        events.clear();
    }

    private static void sleep() {
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            // Rethrown unchecked so that await and its callers need not declare
            // InterruptedException.
            throw new IllegalStateException(e);
        }
    }

    private AuthorizeCallBack authorize() {
        return new AuthorizeCallBack() {
            // Each callback records a fixed word, followed by the message where there is one;
            // await matches these strings exactly.
            public void onSuccess() { events.add("init"); }
            public void onFail(int code, String msg) { events.add("initFail " + msg); }
        };
    }

    private LoginCallBack login() {
        return new LoginCallBack() {
            public void loginSuccess(UserInfoBean user) { events.add("loginSuccess " + user.getUsername()); }
            public void loginFaild(int code, String msg) { events.add("loginFaild " + msg); }
            public void loginCancel() { events.add("loginCancel"); }
        };
    }

    private LogoutCallBack logout() {
        return new LogoutCallBack() {
            public void logoutSuccess() { events.add("logoutSuccess"); }
            public void logoutCancel() { events.add("logoutCancel"); }
            public void logoutFaild(int code, String msg) { events.add("logoutFaild " + msg); }
            public void switchAccountSuccess() { events.add("switchAccountSuccess"); }
            public void switchAccountCancel() { events.add("switchAccountCancel"); }
            public void switchAccountFaild(int code, String msg) { events.add("switchAccountFaild " + msg); }
        };
    }

    private PayCallBack pay() {
        return new PayCallBack() {
            public void payChecking() { events.add("payChecking"); }
            public void paySuccess(String msg) { events.add("paySuccess " + msg); }
            public void payCancel() { events.add("payCancel"); }
            public void payFail(int code, String msg) { events.add("payFail " + msg); }
        };
    }

    private ExitCallBack exit() {
        return new ExitCallBack() {
            public void exitSuccess() { events.add("exitSuccess"); }
            public void exitCancel() { events.add("exitCancel"); }
            public void exitFail(int code, String msg) { events.add("exitFail " + msg); }
        };
    }
}
