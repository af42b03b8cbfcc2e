/*
 * Drives the float ball and the personal centre it opens under Robolectric, against local server
 * endpoints whose static maps of accounts, codes, profiles, wallets and orders the tests seed
 * before acting and read afterwards. playAs takes a new account through the startup dialogs to a
 * login and returns the ball once its menu has loaded. openCentre taps the ball and waits for the
 * centre activity, and page then polls the current tab's page stack for a top fragment of the
 * wanted class. The waits poll through app.waitFor with a Callable condition, so each step runs
 * only after the UI or the server has caught up. tearDown destroys any centre still alive and then
 * closes the driver.
 */
package com.norlatro.layout.main;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseViewPagerFragment;
import com.norlatro.layout.bean.UserMsgEditInfo;
import com.norlatro.hotupdata.FixSharedPreferences;
import com.norlatro.layout.dialog.account.HotUpdateDialog;
import com.norlatro.layout.dialog.account.LoginDialog;
import com.norlatro.layout.dialog.account.PersonalInfoGuideDialog;
import com.norlatro.layout.dialog.account.PhoneLoginDialog;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.dialogmanager.FloatViewManager;
import com.norlatro.layout.floatview.LogoFloatView;
import com.norlatro.layout.account.AccountSettingFragment;
import com.norlatro.layout.account.BindPhoneFragment;
import com.norlatro.layout.account.LogoutAccountFragment;
import com.norlatro.layout.account.RealNameFragment;
import com.norlatro.layout.account.SafetyMoreFragment;
import com.norlatro.layout.account.SettingFragment;
import com.norlatro.layout.account.UpdatePasswordFragment;
import com.norlatro.layout.dialog.MessageDialog;
import com.norlatro.layout.dialog.afterlogin.LogoutDialog;
import com.norlatro.layout.dialog.afterlogin.RealNameDialog;
import com.norlatro.layout.dialog.afterlogin.NoticeListDialog;
import com.norlatro.layout.fragment.ExclusiveCoinFragment;
import com.norlatro.layout.fragment.RechargeWebFragment;
import com.norlatro.layout.fragment.TradingCenterFragment;
import com.norlatro.layout.fragment.VoucherFragment;
import com.norlatro.layout.fragment.VoucherListFragment;
import com.norlatro.layout.fragment2.MessageCenterFragment;
import com.norlatro.layout.gift.GiftCenterFragment;
import com.norlatro.layout.gift.GiftDetailsFragment;
import com.norlatro.layout.gift.MyGiftFragment;
import com.norlatro.layout.h5.H5Fragment;
import com.norlatro.layout.receiver.FloatWindowHelper;
import com.norlatro.layout.receiver.HomeKeyReceiver;
import com.norlatro.layout.integral.IntegralFragment;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.dialog.afterlogin.GetPhotoDialog;
import com.norlatro.layout.fragment.PersonalCenterFragment;
import com.norlatro.layout.fragment.PersonalInfoEditFragment;
import com.yzleru.photoalbum_camera.photoalbum.PhotoAlbum$PortPluginActivity;

import com.raldanor.resloader.ReflectResource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AuthEndpoints;
import standin.FloatEndpoints;
import standin.HotUpdateEndpoints;
import standin.PlatformEndpoints;
import standin.StandInServer;
import standin.PayEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The float ball and the personal centre after a login, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class FloatJobsTest {
    /**
     * JUnit builds a new instance of the test class for each test method, so each test gets its
     * own driver; its activities list is what tearDown and centre() scan.
     */
    private final AppDriver app = new AppDriver();

    /** The centre this run opened is closed, as a new process would have none. */
    @After
    public void tearDown() {
        // The isDestroyed check skips centres that are already destroyed, so onDestroy runs at
        // most once per centre from here.
        for (Activity activity : app.activities) {
            if (activity instanceof Float$TransPluginActivity && !activity.isDestroyed()) {
                // Instrumentation.callActivityOnDestroy runs the activity's onDestroy directly,
                // without finish() or the rest of the framework lifecycle.
                new Instrumentation().callActivityOnDestroy(activity);
            }
        }
        // Runs only after the loop, so the centres' onDestroy calls happen before the driver is
        // closed.
        app.close();
    }

    /** Logs a new account in and waits for the float ball to have its menu. */
    private LogoFloatView playAs(String user) throws Exception {
        // the player lets the app draw over others; the top notice's window animates itself, which
        // Robolectric's own view-animation runner can't do for a window's root view
        ShadowSettings.setCanDrawOverlays(true);
        ShadowView.setUseRealViewAnimations(true);
        // a new process has not registered its Home key receiver yet
        ReflectionHelpers.setStaticField(HomeKeyReceiver.class, "instance", null);
        // An account is added only if it is missing, so a test that seeded it beforehand (for
        // example with a bound phone or a real name) keeps those fields; the password for a new
        // account is "pass1234", and the login below relies on it.
        if (!AuthEndpoints.ACCOUNTS.containsKey(user)) AuthEndpoints.addAccount(user, "pass1234", null);
        app.start();
        // After start, any one of the three dialogs may come up first, so this waits for whichever
        // one appears instead of assuming an order.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.showing(PersonalInfoGuideDialog.class) != null || AppDriver.showing(LoginDialog.class) != null
                        || AppDriver.showing(PhoneLoginDialog.class) != null;
            }
        });
        if (AppDriver.showing(PersonalInfoGuideDialog.class) != null) {
            // The continue tap is made only after the driver has stepped by 7000.
            app.step(7000);
            AppDriver.click(AppDriver.showing(PersonalInfoGuideDialog.class), "mixsdk_auth_personal_Info_guide_tv_continue");
        }
        // A second wait is needed because the login dialog may not be up right after the guide's
        // continue; when there was no guide, the condition is already true.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.showing(LoginDialog.class) != null || AppDriver.showing(PhoneLoginDialog.class) != null;
            }
        });
        if (AppDriver.showing(PhoneLoginDialog.class) != null) {
            // the first login offers the phone; the player goes back to the account login
            AppDriver.click(AppDriver.showing(PhoneLoginDialog.class), "mixsdk_register_phone_iv_back");
        }
        // app.dialog returns the showing LoginDialog, and the driver fills and submits it.
        app.login(app.dialog(LoginDialog.class), user, "pass1234");
        // Returns only once the ball is attached and its menu has loaded, so callers can tap it at
        // once.
        return ball(true);
    }

    /** The float ball on screen (with its menu loaded), or null once it is gone. */
    private LogoFloatView ball(final boolean shown) throws Exception {
        // A one-element array lets the anonymous Callable, which can capture only effectively
        // final locals, hand the ball back to this method.
        final LogoFloatView[] ball = new LogoFloatView[1];
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The manager's private logoFloatView field is read again on every poll, because
                // the manager may clear it or put a new view in it.
                ball[0] = ReflectionHelpers.getField(FloatViewManager.getInstance(), "logoFloatView");
                // With shown false, the wait ends when the field is null, so the method returns
                // null, which is what callers assert.
                if (!shown) return ball[0] == null;
                // With shown true, the ball must have a parent and an empty hint text; the empty
                // hint is the sign used here that the menu has loaded.
                return ball[0] != null && ball[0].getParent() != null && "".equals(text(ball[0], "mixsdk_tv_logo_center_hint"));
            }
        });
        return ball[0];
    }

    /** Taps the float ball and waits for the personal centre on the page of the given class. */
    private Float$TransPluginActivity openCentre(LogoFloatView ball, Class<? extends Fragment> home) throws Exception {
        // The centre is looked up from the driver's activity list after the tap, not from a
        // reference the tap returns.
        tap(ball);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return centre() != null;
            }
        });
        // The centre opens before its first page exists, so page(home) waits until that page's
        // view is built.
        page(home);
        return centre();
    }

    private Float$TransPluginActivity centre() {
        // The scan runs from the newest activity to the oldest, so the most recently started
        // centre that is not finishing wins; it returns null when every centre is finishing, as
        // after a logout.
        for (int i = app.activities.size() - 1; i >= 0; i--) {
            if (app.activities.get(i) instanceof Float$TransPluginActivity && !app.activities.get(i).isFinishing()) {
                return (Float$TransPluginActivity) app.activities.get(i);
            }
        }
        return null;
    }

    /** The page on top of the centre's current tab, once it is of this class and has its view. */
    private <F extends Fragment> F page(final Class<F> type) throws Exception {
        final Fragment[] found = new Fragment[1];
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The centre's private mFragments holds one fragment per menu tab, and mIndex is
                // the selected tab.
                List<Fragment> tabs = ReflectionHelpers.getField(centre(), "mFragments");
                int index = ReflectionHelpers.getField(centre(), "mIndex");
                // Each tab is a BaseViewPagerFragment with its own page stack, whose last entry is
                // the page on top.
                List<Fragment> pages = ((BaseViewPagerFragment) tabs.get(index)).mFragments;
                // A null or empty stack gives null, and isInstance(null) is false, so the wait
                // goes on.
                found[0] = pages == null || pages.isEmpty() ? null : pages.get(pages.size() - 1);
                // A view is required as well, so callers can look up ids in the page at once.
                return type.isInstance(found[0]) && found[0].getView() != null;
            }
        });
        return type.cast(found[0]);
    }

    /** Waits until the view's text is this. */
    private void waitForText(final View root, final String idName, final String expected) throws Exception {
        // Compared as expected.equals(actual), so a TextView that is empty or shows other text
        // just keeps the wait going.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(text(root, idName));
            }
        });
    }

    private void click(Fragment page, String idName) {
        // Views are found by resource name through find, so a misspelt id name only fails here, at
        // runtime.
        find(page.getView(), idName).performClick();
    }

    /**
     * setText replaces the text in one call rather than typing keys, though TextWatchers on the
     * field still fire.
     */
    private void type(Fragment page, String idName, String text) {
        ((TextView) find(page.getView(), idName)).setText(text);
    }

    private void waitForToast(final String text) throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // With text first in the equals call, a null toast from the driver simply fails
                // the check until a toast with this text shows.
                return text.equals(AppDriver.toast());
            }
        });
    }

    /** Logs in and goes from the centre's home through the settings to the account settings. */
    private AccountSettingFragment accountSettings(String user) throws Exception {
        // Every account-settings test starts from the centre's home and goes through the settings
        // page to reach its target.
        openCentre(playAs(user), PersonalCenterFragment.class);
        click(page(PersonalCenterFragment.class), "mixsdk_rlay_item_setting");
        click(page(SettingFragment.class), "mixsdk_rlay_item_account_setting");
        return page(AccountSettingFragment.class);
    }

    private void waitForRows(final Fragment page, final String listId, final int count) throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A ListView with header or footer views wraps its adapter in a
                // HeaderViewListAdapter, whose count includes those views.
                ListAdapter adapter = ((ListView) find(page.getView(), listId)).getAdapter();
                // Unwrapping counts only the data rows: with one header and two items the wrapper
                // reports 3 but the wrapped adapter reports 2.
                if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                // A null adapter means the list has not been filled yet, so the wait continues.
                return adapter != null && adapter.getCount() == count;
            }
        });
    }

    /** Taps the centre's menu entry at this position. */
    private void selectTab(Float$TransPluginActivity centre, int position) {
        // The menu body is found in the centre window's decor view; each child is one entry, and
        // its first child takes the click, with position 0 leading back to the home page.
        ViewGroup menu = (ViewGroup) find(centre.getWindow().getDecorView(), "mixsdk_float_main_menuitem_body");
        ((ViewGroup) menu.getChildAt(position)).getChildAt(0).performClick();
    }

    private String loadedUrl(Fragment page, String webId) {
        // Robolectric's WebView shadow only records the URL that loadUrl was last given, so this
        // checks the address the page asked for, not a loaded page.
        return shadowOf((WebView) find(page.getView(), webId)).getLastLoadedUrl();
    }

    private static void tap(View view) {
        // Down and up share one timestamp and the point (20, 20), so the view sees a zero-length
        // tap inside its bounds.
        long now = SystemClock.uptimeMillis();
        // The events go to onTouchEvent directly, skipping dispatch and any touch listeners on the
        // way.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    private static String text(View root, String idName) {
        // The view found must be a TextView, or the cast throws.
        return ((TextView) find(root, idName)).getText().toString();
    }

    private static View find(View root, String idName) {
        // Ids are resolved by name from the resources of ReflectResource.contextImpl in the
        // package named here, because the layouts' ids are looked up there and not in the test
        // app's R class.
        return root.findViewById(ReflectResource.contextImpl.getResources().getIdentifier(idName, "id", "com.norlatro.res"));
    }

    @Test
    public void floatBallShowsOnResumeAndHidesOnPauseAndHome() throws Exception {
        // The ball has to be on screen with its menu before the lifecycle calls below.
        playAs("baller01");
        // the player closes the notices first (what their close button does): no float view comes
        // back while an SDK dialog shows
        app.dialog(NoticeListDialog.class);
        DialogManager2.getInstance().dismissNoticeDialog();
        Instrumentation instrumentation = new Instrumentation();
        // Pausing the main activity removes the ball; ball(false) waits until the manager's field
        // is null.
        instrumentation.callActivityOnPause(app.main());
        assertNull(ball(false));
        // Resuming may build a new ball view, so the one returned here is kept for the check after
        // the Home broadcast.
        instrumentation.callActivityOnResume(app.main());
        LogoFloatView shown = ball(true);
        // ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" is what the system sends when Home is
        // pressed, and the receiver that playAs reset has registered again by now.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertNull(ball(false));
        // The removed ball is detached from its window, not just hidden.
        assertNull(shown.getParent());
    }

    @Test
    public void ballOpensTheCentreOnTheHomePageWithTheUsersData() throws Exception {
        // Profile and wallet are seeded before login, so the centre's first fetch already sees
        // them.
        FloatEndpoints.profile("homer001").nickname = "小明";
        PayEndpoints.wallet("homer001").ptb = 88;
        PayEndpoints.wallet("homer001").zsb = 12;
        Float$TransPluginActivity centre = openCentre(playAs("homer001"), PersonalCenterFragment.class);
        View home = page(PersonalCenterFragment.class).getView();
        waitForText(home, "mixsdk_tv_nick_name", "小明");
        assertEquals("homer001", text(home, "mixsdk_tv_account"));
        // The integer wallet amounts show as decimals: ptb 88 shows as "88.0" and zsb 12 as
        // "12.0".
        assertEquals("88.0", text(home, "mixsdk_tv_x_gold_num_new"));
        assertEquals("12.0", text(home, "mixsdk_tv_exclusive_gold_num_new"));
        // No gifts were given to this account, so the gift count is "0".
        assertEquals("0", text(home, "mixsdk_tv_gift_num_new"));
        // The ball is gone while the centre is open.
        assertNull(ball(false));
        // one menu entry per module of the float menu
        assertEquals(7, ((ViewGroup) find(centre.getWindow().getDecorView(), "mixsdk_float_main_menuitem_body")).getChildCount());
    }

    @Test
    public void personalInfoEditSavesTheNicknameAndAnAvatarFromTheAlbum() throws Exception {
        // A 40 by 40 red PNG is written to the public Pictures folder, so the album has exactly
        // one picture to list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the stored email stays masked and untouched in its field
        FloatEndpoints.profile("editor01").email = "editor01@example.com";
        Float$TransPluginActivity centre = openCentre(playAs("editor01"), PersonalCenterFragment.class);
        click(page(PersonalCenterFragment.class), "mixsdk_rlay_head_body");
        PersonalInfoEditFragment edit = page(PersonalInfoEditFragment.class);
        // The wait for the account name in the nickname field shows that the edit page has loaded
        // the profile.
        waitForText(edit.getView(), "mixsdk_et_nickname", "editor01");

        // the player has let the app use the camera and the storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(edit, "mixsdk_rlay_item_head");
        // The album option starts the album activity for a result from the centre.
        AppDriver.click(app.dialog(GetPhotoDialog.class), "mixsdk_select_photo_tv_album");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The album counts only once it is the newest activity the driver has seen.
                return app.activities.get(app.activities.size() - 1) instanceof PhotoAlbum$PortPluginActivity;
            }
        });
        PhotoAlbum$PortPluginActivity album = (PhotoAlbum$PortPluginActivity) app.activities.get(app.activities.size() - 1);
        // The ListView is taken as the first child of the first child of the content view, which
        // is where the album's layout puts it.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // performItemClick at position 0, with no view, picks the only picture and makes the album
        // set its result.
        list.performItemClick(null, 0, 0);
        // Robolectric does not pass results between activities by itself, so the album's result
        // code and intent are given to the centre with the intent it started for a result.
        shadowOf(centre).receiveResult(shadowOf(centre).getNextStartedActivityForResult().intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // the page holds the uploaded picture's address once the upload has answered
        final UserMsgEditInfo editInfo = ReflectionHelpers.getField(edit, "editInfo");
        // The wait ends only after the upload has answered, so the commit below carries the image
        // address.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return editInfo.getImage() != null;
            }
        });

        ((TextView) find(edit.getView(), "mixsdk_et_nickname")).setText("新昵称");
        // After the commit, page(PersonalCenterFragment) waits until the edit page has been popped
        // back to home, so the save has been acknowledged before the asserts.
        click(edit, "mixsdk_btn_commit");
        page(PersonalCenterFragment.class);
        FloatEndpoints.Profile profile = FloatEndpoints.profile("editor01");
        assertEquals("新昵称", profile.nickname);
        // The avatar itself is the failure message, so a wrong address shows in the report.
        assertTrue(profile.avatar, profile.avatar.startsWith("http://127.0.0.1:8765/upload/"));
        // The email was never typed into, so saving leaves it as it was stored.
        assertEquals("editor01@example.com", profile.email);
        assertEquals("(MIXSDK)保存成功", AppDriver.toast());
    }

    @Test
    public void bindPhoneWithAnSmsCode() throws Exception {
        // The account has no phone yet, so the bind page asks for the old password, the new phone
        // and a code.
        click(accountSettings("binder01"), "mixsdk_bing_phone");
        BindPhoneFragment bind = page(BindPhoneFragment.class);
        // A wrong password goes with a valid code first, so the refusal can only come from the
        // password.
        type(bind, "mixsdk_old_password", "wrong-pw");
        type(bind, "mixsdk_new_phone", "13800000012");
        click(bind, "mixsdk_send_new_verification_code");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The server stores the code under the phone number when it sends one, and the
                // test reads it back from there.
                return AuthEndpoints.CODES.containsKey("13800000012");
            }
        });
        type(bind, "mixsdk_new_verification_code", AuthEndpoints.CODES.get("13800000012"));
        click(bind, "mixsdk_confirm");
        waitForToast("密码错误");
        // The refused attempt leaves the server account with no phone.
        assertNull(AuthEndpoints.ACCOUNTS.get("binder01").phone);
        type(bind, "mixsdk_old_password", "pass1234");
        click(bind, "mixsdk_confirm");
        // On success the app returns to account settings, and page waits for that before the
        // asserts.
        AccountSettingFragment settings = page(AccountSettingFragment.class);
        assertEquals("13800000012", AuthEndpoints.ACCOUNTS.get("binder01").phone);
        // The number is masked to its first three and last four digits: 13800000012 shows as
        // 138****0012.
        assertEquals("138****0012", text(settings.getView(), "mixsdk_phone_num"));
    }

    @Test
    public void updatePasswordRefusesAWrongOldPassword() throws Exception {
        click(accountSettings("changer1"), "mixsdk_update_password");
        // Both attempts use the same page; the new password fields stay filled, and only the old
        // password is typed again.
        UpdatePasswordFragment update = page(UpdatePasswordFragment.class);
        type(update, "mixsdk_old_password", "wrong-old");
        type(update, "mixsdk_new_password", "newpass99");
        type(update, "mixsdk_confirm_password", "newpass99");
        click(update, "mixsdk_confirm");
        waitForToast("原密码错误");
        // The refused change leaves the stored password as it was.
        assertEquals("pass1234", AuthEndpoints.ACCOUNTS.get("changer1").password);

        type(update, "mixsdk_old_password", "pass1234");
        click(update, "mixsdk_confirm");
        waitForToast("(MixSDK)密码修改成功");
        // The second attempt changes the stored password on the server.
        assertEquals("newpass99", AuthEndpoints.ACCOUNTS.get("changer1").password);
    }

    @Test
    public void realNameVerification() throws Exception {
        click(accountSettings("realname"), "mixsdk_certification");
        RealNameFragment realName = page(RealNameFragment.class);
        type(realName, "mixsdk_user_name", "张三");
        type(realName, "mixsdk_id_number", "110101199001011234");
        click(realName, "mixsdk_confirm");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // isIdVerified is a string flag on the server account, and "1" means verified.
                return "1".equals(AuthEndpoints.ACCOUNTS.get("realname").isIdVerified);
            }
        });
        assertEquals("张三", AuthEndpoints.ACCOUNTS.get("realname").realName);

        // reopened, the page shows the stored values masked; a new ID with the masked name is refused
        click(page(AccountSettingFragment.class), "mixsdk_certification");
        realName = page(RealNameFragment.class);
        // When reopened, the name field shows the stored name with all but its first character
        // masked.
        waitForText(realName.getView(), "mixsdk_user_name", "张*");
        type(realName, "mixsdk_id_number", "110101199001015678");
        click(realName, "mixsdk_confirm");
        // The masked name sent with a new ID number is refused, and the stored name does not
        // change.
        waitForToast("(MixSDK)请重新输入要提交认证的实名信息");
        assertEquals("张三", AuthEndpoints.ACCOUNTS.get("realname").realName);
    }

    @Test
    public void accountLogoutApplicationInThreeSteps() throws Exception {
        // the account has a phone bound: step two asks for a code sent to it
        AuthEndpoints.addAccount("leaving1", "pass1234", "13800000013");
        // The phone passed to addAccount makes step two ask for a code, since playAs does not
        // replace an account that already exists.
        click(accountSettings("leaving1"), "mixsdk_safety_more");
        click(page(SafetyMoreFragment.class), "mixsdk_safety_logout_account");
        LogoutAccountFragment logout = page(LogoutAccountFragment.class);
        click(logout, "mixsdk_logout_account_step1_tv_confirm");
        final View codeStep = find(logout.getView(), "mixsdk_logout_account_step2_layout_confim_code");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // isShown is true only when the view and all its ancestors are visible, so this
                // waits for step two to be on screen.
                return codeStep.isShown();
            }
        });
        click(logout, "mixsdk_logout_account_step2_tv_get_code");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AuthEndpoints.CODES.containsKey("13800000013");
            }
        });
        // a wrong code first: the right one then still passes
        type(logout, "mixsdk_logout_account_step2_et_code", "12345");
        click(logout, "mixsdk_logout_account_step2_tv_confirm");
        // The wrong code is refused by toast, and the page stays on step two for the next try.
        waitForToast("验证码错误");
        type(logout, "mixsdk_logout_account_step2_et_code", AuthEndpoints.CODES.get("13800000013"));
        click(logout, "mixsdk_logout_account_step2_tv_confirm");
        final View stepThree = find(logout.getView(), "mixsdk_logout_account_step3");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stepThree.isShown();
            }
        });
        click(logout, "mixsdk_logout_account_step3_tv_confirm");
        // The toast is read without a wait, so the agreement check happens on the click itself,
        // before any request.
        assertEquals("(MixSDK)请先阅读并同意《账号注销协议》", AppDriver.toast());
        ((CheckBox) find(logout.getView(), "mixsdk_logout_account_step3_cbx_agreement")).setChecked(true);
        click(logout, "mixsdk_logout_account_step3_tv_confirm");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // cancellationStatus "1" on the server account marks the application as filed.
                return "1".equals(AuthEndpoints.ACCOUNTS.get("leaving1").cancellationStatus);
            }
        });
        // A MessageDialog follows the filed application.
        assertNotNull(app.dialog(MessageDialog.class));
    }

    @Test
    public void settingsVersionRowDownloadsAHotUpdateAndShowsItsVersion() throws Exception {
        openCentre(playAs("updater1"), PersonalCenterFragment.class);
        click(page(PersonalCenterFragment.class), "mixsdk_rlay_item_setting");
        SettingFragment settings = page(SettingFragment.class);
        // The server offers version 1.1 for this test only; finally sets it back to 1.0 and clears
        // the FixSharedPreferences keys the download wrote, so later tests start without it.
        HotUpdateEndpoints.latestUsdkver = "1.1";
        try {
            click(settings, "mixsdk_rlay_item_version");
            HotUpdateDialog dialog = app.dialog(HotUpdateDialog.class);
            // This update offers a skip button.
            assertEquals(View.VISIBLE, AppDriver.view(dialog, "mixsdk_hot_update_tv_skip").getVisibility());
            AppDriver.click(dialog, "mixsdk_hot_update_tv_update");
            waitForToast("(MixSDK)系统资源更新完毕，重启后生效");
            // The version label shows the SDK version with the downloaded hot update's 1.1 in
            // brackets.
            assertEquals("V2.8(F1.1)", text(settings.getView(), "mixsdk_tv_sdk_version"));
        } finally {
            HotUpdateEndpoints.latestUsdkver = "1.0";
            FixSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).clearkeys();
        }
    }

    @Test
    public void vouchersListClaimByCodeAndTheUnusableOnes() throws Exception {
        // One usable and one used voucher: the usable list starts at one row, and the used voucher
        // is the one row on the unusable page.
        PayEndpoints.addVoucher("vouchers", "满10减5", 5, 10);
        PayEndpoints.addVoucher("vouchers", "满20减8", 8, 20).used = true;
        LogoFloatView ball = playAs("vouchers");
        // The driver runs submitUserRole with the account name and role values before the centre
        // opens.
        app.page("submitUserRole", "vouchers", "r1", "勇者", "s1", "一区", "12");
        openCentre(ball, PersonalCenterFragment.class);
        click(page(PersonalCenterFragment.class), "mixsdk_llay_item_voucher");
        VoucherFragment vouchers = page(VoucherFragment.class);
        waitForRows(vouchers, "mixsdk_lv_listview", 1);

        type(vouchers, "mixsdk_et_voucher_code", "WELCOME10");
        click(vouchers, "mixsdk_btn_act_code_get");
        // Claiming by code adds a voucher, so the usable list grows from one row to two.
        waitForToast("(MixSDK)领取成功");
        waitForRows(vouchers, "mixsdk_lv_listview", 2);

        click(vouchers, "mixsdk_tv_right");
        // The right-hand title button opens the list of unusable vouchers.
        VoucherListFragment unusable = page(VoucherListFragment.class);
        waitForRows(unusable, "mixsdk_lv_listview", 1);
    }

    @Test
    public void exclusiveCoins() throws Exception {
        PayEndpoints.wallet("coiner01").zsb = 30;
        openCentre(playAs("coiner01"), PersonalCenterFragment.class);
        click(page(PersonalCenterFragment.class), "mixsdk_llay_item_exclusive_gold");
        ExclusiveCoinFragment coins = page(ExclusiveCoinFragment.class);
        // The coin label has a space on each side of the number, so the expected text carries them
        // too: zsb 30 shows as " 30.0 ".
        waitForText(coins.getView(), "mixsdk_tv_game_coin_num", " 30.0 ");
    }

    @Test
    public void platformCoinRechargePage() throws Exception {
        openCentre(playAs("payer001"), PersonalCenterFragment.class);
        click(page(PersonalCenterFragment.class), "mixsdk_llay_item_x_gold");
        RechargeWebFragment recharge = page(RechargeWebFragment.class);
        // The recharge page's address carries the username and pid 10001.
        assertEquals("http://127.0.0.1:8765/page/PAY?username=payer001&pid=10001", loadedUrl(recharge, "mixsdk_h5_web"));
    }

    @Test
    public void tradingCentreListsThePaidOrders() throws Exception {
        // One paid order of 6 with bank "YLSDK" for this user becomes the one row in the trading
        // centre.
        PayEndpoints.Order order = new PayEndpoints.Order();
        order.id = "T-1";
        order.user = "trader01";
        order.amount = 6;
        order.bank = "YLSDK";
        order.paid = true;
        PayEndpoints.ORDERS.put(order.id, order);
        openCentre(playAs("trader01"), PersonalCenterFragment.class);
        click(page(PersonalCenterFragment.class), "mixsdk_rlay_item_trading_center");
        TradingCenterFragment trading = page(TradingCenterFragment.class);
        waitForRows(trading, "mixsdk_lv_listview", 1);
        // a purchase paid with platform coins, at the time it was paid
        ListView list = (ListView) find(trading.getView(), "mixsdk_lv_listview");
        // The row is built straight from the adapter, since the ListView may not have laid out any
        // children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("《示例游戏》充值", text(row, "mixsdk_tv_pay_"));
        // The amount 6 shows as "-6.0", as money spent.
        assertEquals("-6.0", text(row, "mixsdk_tv_money_and_type"));
        // Only the format of the time is checked, yyyy-MM-dd HH:mm:ss, since its value depends on
        // the clock.
        assertTrue(text(row, "mixsdk_tv_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // the pay way once: the label of the screen's orientation
        assertEquals(View.GONE, find(row, "mixsdk_tv_pay_by_port").getVisibility());
    }

    @Test
    public void messageCentreShowsTheMessagesAndClearsTheUnreadDot() throws Exception {
        // The message is stored for this account before login, so it is already unread when the
        // ball shows.
        FloatEndpoints.addMessage("reader02", "3", "违规发言");
        LogoFloatView ball = playAs("reader02");
        // the unread message lights the ball's dot, on the side away from the edge it sits at
        assertEquals(View.VISIBLE, find(ball, "mixsdk_logo_img_point_left").getVisibility());
        openCentre(ball, PersonalCenterFragment.class);
        final PersonalCenterFragment home = page(PersonalCenterFragment.class);
        // The home page's red dot for the message centre appears only after its fetch, hence the
        // wait.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(home.getView(), "mixsdk_listitem_right_redpoint_xxzx").getVisibility() == View.VISIBLE;
            }
        });
        click(home, "mixsdk_rlay_item_message_center");
        // It is checked right after the click with no wait, so the dot is cleared on the click
        // itself.
        assertEquals(View.GONE, find(home.getView(), "mixsdk_listitem_right_redpoint_xxzx").getVisibility());
        MessageCenterFragment messages = page(MessageCenterFragment.class);
        waitForRows(messages, "mixsdk_message_center_list", 1);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // After the centre is read, the account's bannedStatus on the server turns to "0".
                return "0".equals(FloatEndpoints.profile("reader02").bannedStatus);
            }
        });
    }

    @Test
    public void giftCentreDetailsReceiveACodeThenMyGifts() throws Exception {
        Float$TransPluginActivity centre = openCentre(playAs("gifter01"), PersonalCenterFragment.class);
        // Menu position 1 opens the gift centre, which lists three gifts from the server.
        selectTab(centre, 1);
        GiftCenterFragment gifts = page(GiftCenterFragment.class);
        waitForRows(gifts, "mixsdk_gift_center_list", 3);
        ListView list = (ListView) find(gifts.getView(), "mixsdk_gift_center_list");
        list.performItemClick(null, 0, 0);
        GiftDetailsFragment details = page(GiftDetailsFragment.class);
        waitForText(details.getView(), "mixsdk_show_gift_name", "新手礼包");
        // receiving a code needs a bound phone: the gift leads to binding one first
        AuthEndpoints.ACCOUNTS.get("gifter01").phone = "13800000002";
        click(details, "mixsdk_get_gift");
        final String[] code = new String[1];
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Codes are stored per gift id, and the first gift listed has id "1".
                code[0] = FloatEndpoints.profile("gifter01").giftCodes.get("1");
                return code[0] != null;
            }
        });
        // The details page shows the same code the server handed out.
        waitForText(details.getView(), "mixsdk_gift_code_text", code[0]);

        // Position 0 leads back to home, whose gift entry opens the list of the player's own
        // gifts.
        selectTab(centre, 0);
        click(page(PersonalCenterFragment.class), "mixsdk_llay_item_gift");
        MyGiftFragment mine = page(MyGiftFragment.class);
        waitForRows(mine, "mixsdk_my_gift_list", 1);
    }

    @Test
    public void pointsMallAndTheWebTabsLoadTheirPages() throws Exception {
        Float$TransPluginActivity centre = openCentre(playAs("surfer01"), PersonalCenterFragment.class);
        // The token is read after login, since each web tab's address ends with pid 10001 and this
        // token.
        String token = AuthEndpoints.ACCOUNTS.get("surfer01").token;
        // Positions 2, 3 and 4 are the points mall and two web tabs; the last two share H5Fragment
        // and differ only in their address.
        selectTab(centre, 2);
        IntegralFragment mall = page(IntegralFragment.class);
        assertEquals("http://127.0.0.1:8765/page/INTEGRAL?pid=10001&token=" + token, loadedUrl(mall, "mixsdk_h5_integral_web"));
        selectTab(centre, 3);
        assertEquals("http://127.0.0.1:8765/page/ZONE?pid=10001&token=" + token, loadedUrl(page(H5Fragment.class), "mixsdk_h5_web"));
        selectTab(centre, 4);
        assertEquals("http://127.0.0.1:8765/page/INFORMATION?pid=10001&token=" + token, loadedUrl(page(H5Fragment.class), "mixsdk_h5_web"));
    }

    @Test
    public void settingsClearTheCacheAndSwitchTheAccount() throws Exception {
        Float$TransPluginActivity centre = openCentre(playAs("setter01"), PersonalCenterFragment.class);
        click(page(PersonalCenterFragment.class), "mixsdk_rlay_item_setting");
        SettingFragment settings = page(SettingFragment.class);
        click(settings, "mixsdk_rlay_item_clear_cache");
        waitForToast("(MixSDK)清除成功");
        // After clearing, the cache size label reads "0M".
        assertEquals("0M", text(settings.getView(), "mixsdk_tv_sdk_cache_size_clear_cache"));

        // The back button pops settings, leaving home on top for the logout button.
        click(settings, "mixsdk_img_back");
        click(page(PersonalCenterFragment.class), "mixsdk_btn_logout");
        AppDriver.click(app.dialog(LogoutDialog.class), "mixsdk_tv_exit");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Logging out brings back the login dialog, in either its account or its phone
                // form.
                return AppDriver.showing(LoginDialog.class) != null || AppDriver.showing(PhoneLoginDialog.class) != null;
            }
        });
        // The centre is finishing, not yet destroyed; tearDown destroys it.
        assertTrue(centre.isFinishing());
        // The session's user info is cleared by the logout.
        assertNull(SessionHolder.getUserInfo());
    }

    @Test
    public void theNextAccountIsReportedWithItsOwnRealName() throws Exception {
        // the real-name centre hears of each login and online spell with a name and ID card
        final List<String> reported = new CopyOnWriteArrayList<>();
        // One handler serves both the login and the online report: it records the realName
        // parameter and answers with an onlineRate of "1.5".
        PlatformEndpoints.Endpoint report = call -> {
            reported.add(call.param("realName"));
            return PlatformEndpoints.ok(Collections.singletonMap("onlineRate", "1.5"));
        };
        StandInServer.start();
        // on returns the handler it replaces, which finally passes back to on to restore it.
        PlatformEndpoints.Endpoint login = PlatformEndpoints.on("REPORT_BEHAVIOR_LOGIN", report);
        PlatformEndpoints.Endpoint online = PlatformEndpoints.on("REPORT_BEHAVIOR_ONLINE", report);
        PlatformEndpoints.Endpoint userInfo = null;
        // Certification is switched on for this test only and set back to "0" in finally.
        AuthEndpoints.SETTINGS.put("certification", "1");
        try {
            AuthEndpoints.Account first = AuthEndpoints.addAccount("named01", "pass1234", null);
            first.realName = "王五";
            first.idCard = "11010519491231002X";
            first.isIdVerified = "1";
            openCentre(playAs("named01"), PersonalCenterFragment.class);
            // waitForTimer holds the test until FloatWindowHelper has registered its receiver
            // after the first login.
            waitForTimer();
            click(page(PersonalCenterFragment.class), "mixsdk_btn_logout");
            AppDriver.click(app.dialog(LogoutDialog.class), "mixsdk_tv_exit");

            // the next player's user info can't be had at login; he gives his real name
            AuthEndpoints.addAccount("named02", "pass1234", null);
            // The user info call fails for the second account, so the real-name dialog is where
            // the name and ID come from.
            userInfo = PlatformEndpoints.on("GET_USER_INFO", call -> PlatformEndpoints.fail("1", "系统繁忙"));
            // submit fills the login dialog left showing by the logout and sends it.
            AppDriver.submit(app.dialog(LoginDialog.class), "named02", "pass1234");
            RealNameDialog realName = app.dialog(RealNameDialog.class);
            AppDriver.type(realName, "mixsdk_real_name_et_name", "赵六");
            AppDriver.type(realName, "mixsdk_real_name_et_idcard", "110105199001010011");
            AppDriver.click(realName, "mixsdk_real_name_tv_confirm");
            waitForTimer();
            // The earlier user info handler is put back once the real-name step is done.
            PlatformEndpoints.on("GET_USER_INFO", userInfo);
            // Reports from the first account and from this login are dropped, so only later
            // reports count.
            reported.clear();
            app.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Each poll sends a TIME_TICK broadcast, so the wait does not depend on real
                    // clock ticks; it ends once a report has arrived.
                    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
                    return !reported.isEmpty();
                }
            });
            // The first report after the clear must carry the second account's name, not the first
            // account's.
            assertEquals("赵六", reported.get(0));
        } finally {
            AuthEndpoints.SETTINGS.put("certification", "0");
            PlatformEndpoints.on("REPORT_BEHAVIOR_LOGIN", login);
            PlatformEndpoints.on("REPORT_BEHAVIOR_ONLINE", online);
            // userInfo stays null when the failure came before it was set, and then there is
            // nothing to put back.
            if (userInfo != null) PlatformEndpoints.on("GET_USER_INFO", userInfo);
        }
    }

    private void waitForTimer() throws Exception {
        // The wait ends once FloatWindowHelper reports that its receiver is registered.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return FloatWindowHelper.hasRegisterReceiver();
            }
        });
    }
}
