/*
 * Logs players in through AppDriver against AuthEndpoints and checks what happens on the game page
 * after login: the notice list, the real-name and phone-binding dialogs, role and event reports,
 * logout, pay checks, the server warning and the exit dialog. Tests set up AuthEndpoints accounts
 * and settings first, reach SDK views by their resource id names, and call the page's JavaScript
 * bridge through app.page. app.waitFor steps the looper until a dialog, activity or server-side
 * record shows up. Settings a test changes are put back in finally, and closeDialogs tears down
 * what the SDK left open.
 */
package com.norlatro.layout.main;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dranolix.gamesdk.api.OUniApi;
import com.dranolix.webshell.tool.Md5Util;
import com.norlatro.layout.activity.PayCenter$TransPluginActivity;
import com.norlatro.layout.dialog.account.ButtonDialog;
import com.norlatro.layout.dialog.afterlogin.BindPhoneRealNameDialog;
import com.norlatro.layout.dialog.afterlogin.ExitDialog;
import com.norlatro.layout.dialog.afterlogin.NoticeListDialog;
import com.norlatro.layout.dialog.afterlogin.OrderLoadingDialog;
import com.norlatro.layout.dialog.afterlogin.RealNameDialog;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.bean.NoticeInfo;
import com.raldanor.resloader.ReflectResource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.AuthEndpoints;

import static com.norlatro.layout.main.AppDriver.click;
import static com.norlatro.layout.main.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the game page does once a player is in, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class AfterLoginJobsTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own driver and activity
     * list.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void closeDialogs() {
        // Removes the SDK's float views, dialogs and real-name timer receiver, which would
        // otherwise leak into the next test's shown-dialog list.
        app.close();
    }

    private void playAs(String account) throws Exception {
        // Every account here uses the same password; the third argument is left null.
        AuthEndpoints.addAccount(account, "pass1234", null);
        app.login(app.startToLogin(), account, "pass1234");
    }

    private void waitForToast(final String text) throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast is compared, so an earlier matching toast followed by
                // another one does not count.
                return text.equals(toast());
            }
        });
    }

    @Test
    public void noticesComeUpAfterLogin() throws Exception {
        playAs("reader01");
        NoticeListDialog notices = app.dialog(NoticeListDialog.class);
        // one page and one menu entry per notice the server lists
        assertEquals(2, AppDriver.<ViewPager>view(notices, "mixsdk_noticelist_view_pager").getAdapter().getCount());
        assertEquals(2, AppDriver.<ViewGroup>view(notices, "mixsdk_noticelist_menuitem_body").getChildCount());
        // the first page's dot is the selected one
        assertEquals(ReflectResource.getInstance(notices.getContext()).getDrawableId("mixsdk_background_round_2"),
                shadowOf(AppDriver.<ImageView>view(notices, "mixsdk_notice_round_0").getDrawable()).getCreatedFromResId());
        // the first notice's page has loaded: its read is reported after noticeReadSecond seconds
        final View first = ReflectionHelpers.<List<View>>getField(notices, "mViews").get(0);
        // The WebView sits inside the notice page and is found through the resource APK's id, not
        // through R.
        WebView web = (WebView) ReflectResource.getInstance(notices.getContext()).getWidgetView(first, "mixsdk_h5_web");
        // Robolectric's WebView loads nothing, so page-finished is fired by hand; that is what
        // starts the read countdown.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        // The page's isRequestSuccess flag is polled instead of waiting a fixed time, since the
        // read report goes over the network.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ReflectionHelpers.getField(first, "isRequestSuccess");
            }
        });
        // The read is recorded under the player's account with the notice's id as listed by the
        // server.
        assertEquals(Collections.singletonList("1"), AuthEndpoints.NOTICE_READS.get("reader01"));

        // shown again, the new list stays up after the old one's dismissal is delivered
        NoticeListDialog again = DialogManager2.getInstance().showNoticeDialog(notices.getContext(),
                ReflectionHelpers.<ArrayList<NoticeInfo>>getField(notices, "notices"));
        // Runs the looper so the old dialog's queued dismissal is delivered before the new one is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isShowing());
    }

    @Test
    public void realNameIsAskedWhenTheServerSwitchesItOn() throws Exception {
        // Turns real-name checks on for this login. SETTINGS is static and shared between tests,
        // hence the reset in finally.
        AuthEndpoints.SETTINGS.put("certification", "1");
        try {
            AuthEndpoints.addAccount("minor001", "pass1234", null);
            // submit is used instead of login because the game page only loads once the real name
            // is accepted.
            AppDriver.submit(app.startToLogin(), "minor001", "pass1234");
            RealNameDialog realName = app.dialog(RealNameDialog.class);
            AppDriver.type(realName, "mixsdk_real_name_et_name", "张三");
            // A short id number is refused with a toast, and the dialog stays up for another try.
            AppDriver.type(realName, "mixsdk_real_name_et_idcard", "1234");
            click(realName, "mixsdk_real_name_tv_confirm");
            waitForToast("姓名或身份证号码有误");
            assertTrue(realName.isShowing());
            AppDriver.type(realName, "mixsdk_real_name_et_idcard", "11010519491231002X");
            click(realName, "mixsdk_real_name_tv_confirm");
            // gamePage returns only once a URL with a token has loaded, which shows that login
            // went on after verification.
            app.gamePage();
            assertEquals("1", AuthEndpoints.ACCOUNTS.get("minor001").isIdVerified);
            assertEquals("张三", AuthEndpoints.ACCOUNTS.get("minor001").realName);
        } finally {
            AuthEndpoints.SETTINGS.put("certification", "0");
        }
    }

    @Test
    public void forcedPhoneBindingAsksForTheRealNameAndThePhoneTogether() throws Exception {
        AuthEndpoints.SETTINGS.put("certification", "1");
        try {
            AuthEndpoints.Account account = AuthEndpoints.addAccount("binder02", "pass1234", null);
            // Set together with the certification switch, this brings up the combined dialog
            // instead of the real-name dialog alone.
            account.forceBindPhone = "1";
            AppDriver.submit(app.startToLogin(), "binder02", "pass1234");
            BindPhoneRealNameDialog dialog = app.dialog(BindPhoneRealNameDialog.class);
            AppDriver.type(dialog, "mixsdk_realname_and_bindphone_et_name", "李四");
            AppDriver.type(dialog, "mixsdk_realname_and_bindphone_et_idcard", "11010519491231002X");
            AppDriver.type(dialog, "mixsdk_realname_and_bindphone_et_account", "13800000022");
            click(dialog, "mixsdk_realname_and_bindphone_tv_get_code");
            // AppDriver.start clears CODES, so a code found for this number was sent during this
            // test.
            app.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return AuthEndpoints.CODES.containsKey("13800000022");
                }
            });
            AppDriver.type(dialog, "mixsdk_realname_and_bindphone_et_code", AuthEndpoints.CODES.get("13800000022"));
            click(dialog, "mixsdk_realname_and_bindphone_tv_confirm");
            app.gamePage();
            assertEquals("13800000022", account.phone);
            assertEquals("1", account.isIdVerified);
        } finally {
            AuthEndpoints.SETTINGS.put("certification", "0");
        }
    }

    @Test
    public void submitUserRoleChecksItsFieldsThenReportsTheRole() throws Exception {
        playAs("roler01");
        // A level of "x" fails the numeric check; the page only gets a toast, and no role is
        // reported.
        app.page("submitUserRole", "roler01", "r1", "勇者", "s1", "一区", "x");
        app.step(100);
        assertEquals("等级信息必须为数字类型", toast());
        // Counted before the valid report so that only this test's new records are looked at.
        int before = AuthEndpoints.ROLES.size();
        app.page("submitUserRole", "roler01", "r1", "勇者", "s1", "一区", "12");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // One valid report yields two records, a platform one and one whose source is jh.
                // Their order is not fixed, so the loop below sorts them by source.
                return AuthEndpoints.ROLES.size() >= before + 2;
            }
        });
        Map<String, String> platform = null, jh = null;
        for (Map<String, String> role : AuthEndpoints.ROLES.subList(before, AuthEndpoints.ROLES.size())) {
            if ("jh".equals(role.get("source"))) jh = role; else platform = role;
        }
        assertEquals("12", platform.get("level"));
        assertEquals("勇者", platform.get("roleName"));
        assertEquals("r1", jh.get("roleID"));

        // Events go to their own endpoint; the wait ends when the newest recorded event carries
        // this id.
        OUniApi.submitEventInfo(app.main(), "levelup", "12");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AuthEndpoints.EVENTS.size() > 0 && "levelup".equals(AuthEndpoints.EVENTS.get(AuthEndpoints.EVENTS.size() - 1).get("evenId"));
            }
        });
    }


    @Test
    public void pageLogoutDropsTheGameAndLogsInAgain() throws Exception {
        playAs("leaver01");
        // Kept to show that logging in again issues a new token.
        String before = AuthEndpoints.ACCOUNTS.get("leaver01").jhToken;
        app.page("logout");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The game page's WebView is gone once the logout has dropped the game.
                return app.web() == null;
            }
        });
        // auto-login is on: the saved account logs in again, with its switch-account button
        assertNotNull(app.dialog(ButtonDialog.class));
        assertTrue(app.gamePage().contains("&token=" + AuthEndpoints.ACCOUNTS.get("leaver01").jhToken + "&"));
        assertFalse(before.equals(AuthEndpoints.ACCOUNTS.get("leaver01").jhToken));
    }

    @Test
    public void payChecksFieldsAndSignBeforeTheOrderDialog() throws Exception {
        playAs("buyer01");
        // The pay signing key is read by reflection from the game activity's own field.
        String key = (String) field(app.main(), "key");
        String time = "1700000000";
        // An empty extension field is refused before the sign is looked at.
        app.page("pay", "buyer01", "6", "order-1", "", "r1", "勇者", "s1", "一区", "钻石", "60钻石", time, "", "x");
        app.step(100);
        assertEquals("扩展信息不得为空", toast());
        app.page("pay", "buyer01", "6", "order-1", "", "r1", "勇者", "s1", "一区", "钻石", "60钻石", time, "e", "bad-sign");
        app.step(100);
        assertEquals("签名信息不合法, 取消支付", toast());
        // The sign is the lowercase MD5 of amount, order id, time, account and key joined with no
        // separator; here that is "6order-11700000000buyer01" followed by the key.
        String sign = Md5Util.MD5("6" + "order-1" + time + "buyer01" + key).toLowerCase();
        app.page("pay", "buyer01", "6", "order-1", "", "r1", "勇者", "s1", "一区", "钻石", "60钻石", time, "e", sign);
        assertNotNull(app.dialog(OrderLoadingDialog.class));
        // the order goes on to the pay centre
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // AppDriver.step opens the activity the order starts, so the pay centre ends up
                // last in the list.
                return app.activities.get(app.activities.size() - 1) instanceof PayCenter$TransPluginActivity;
            }
        });
    }

    @Test
    public void showSourceWarnsWithTheServerMessage() throws Exception {
        playAs("warned01");
        app.page("showSource", "{\"message\":\"服务器维护中\"}");
        AlertDialog dialog = app.dialog(AlertDialog.class);
        // The message shown has text before the server's message, so only its ending is compared.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("服务器维护中"));
    }

    @Test
    public void backKeyOpensTheExitDialogWhichEndsTheGame() throws Exception {
        playAs("quitter1");
        app.main().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ExitDialog exit = app.dialog(ExitDialog.class);
        SecurityManager before = System.getSecurityManager();
        // This security manager turns System.exit into an exception so the test JVM keeps running;
        // every other permission check passes.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(exit, "mixsdk_tv_exit");
            // Reached only if the exit click returns without trying to end the process.
            fail("onExit ends the process");
        } catch (SecurityException expected) {
        } finally {
            // Restored whatever happens, so later tests run under the usual security manager.
            System.setSecurityManager(before);
        }
        // Even though the process exit is blocked, the activity has already been asked to finish
        // and the exit dialog has closed.
        assertTrue(app.main().isFinishing());
        assertNull(AppDriver.showing(ExitDialog.class));
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // there and not in a superclass.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
