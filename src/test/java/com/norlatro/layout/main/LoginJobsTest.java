/*
 * Checks each way into the game: the app starts and auth runs up to the login dialog, the test
 * types into dialog fields and clicks views by resource name, then takes the game page URL from
 * AppDriver. Server-side results are read back from the AuthEndpoints account and code maps, which
 * are static and keep their contents between tests, so each test uses its own account names and
 * phone numbers and removes old codes before asking for new ones. The driver's dialogs are closed
 * after every test.
 */
package com.norlatro.layout.main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.norlatro.layout.constant.AppPathConstants;
import com.norlatro.layout.dialog.account.AccountLoginDialog;
import com.norlatro.layout.dialog.account.ForgotPasswordStepOneDialog;
import com.norlatro.layout.dialog.account.ForgotPasswordStepThreeDialog;
import com.norlatro.layout.dialog.account.LoginDialog;
import com.norlatro.layout.dialog.account.OtherLoginDialog;
import com.norlatro.layout.dialog.account.PhoneLoginDialog;
import com.norlatro.layout.dialog.afterlogin.RegisterSuccessDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import standin.AuthEndpoints;

import static com.norlatro.layout.main.AppDriver.click;
import static com.norlatro.layout.main.AppDriver.toast;
import static com.norlatro.layout.main.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Auth and the ways into the game from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * One driver per test; JUnit makes a new instance of the class for each test method.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void closeDialogs() {
        app.close();
    }

    @Test
    public void authUnpacksResourcesAndAsksForLogin() throws Exception {
        app.startToLogin();
        // Auth ends with the SDK inited and the resource APK unpacked into the files dir with a
        // non-zero length.
        assertTrue(MixSDK.isInited());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), AppPathConstants.resApkName).length() > 0);
    }

    @Test
    public void passwordLoginOpensTheSignedGamePage() throws Exception {
        AuthEndpoints.addAccount("player01", "secret01", null);
        LoginDialog login = app.startToLogin();
        type(login, "mixsdk_login_et_account", "player01");
        // An empty password is refused before any request, so its toast is checked at once with no
        // waiting.
        type(login, "mixsdk_login_et_passwd", "");
        click(login, "mixsdk_login_tv_confirm");
        assertEquals("(MixSDK)请输入密码", toast());

        type(login, "mixsdk_login_et_passwd", "wrong-pass");
        click(login, "mixsdk_login_tv_confirm");
        // A wrong password goes to the server, whose reply arrives later, so the error toast is
        // polled for.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "账号或密码错误".equals(toast());
            }
        });
        // The login dialog is looked up again so the next typing goes to whichever one is showing
        // after the failed try.
        login = app.dialog(LoginDialog.class);
        type(login, "mixsdk_login_et_passwd", "secret01");
        click(login, "mixsdk_login_tv_confirm");
        String url = app.gamePage();
        AuthEndpoints.Account account = AuthEndpoints.ACCOUNTS.get("player01");
        // The URL must carry username, os and time in that order, then the account's jhToken
        // followed by a sign; the time and sign values themselves are not checked.
        assertTrue(url, url.startsWith("http://127.0.0.1:8765/game/index.html?username=player01&os=android&time="));
        assertTrue(url, url.contains("&token=" + account.jhToken + "&sign="));
        // The page's getUserName and getToken calls return the same account and token that the URL
        // carried.
        assertEquals("player01", app.page("getUserName"));
        assertEquals(account.jhToken, app.page("getToken"));
    }

    @Test
    public void registerAnAccountAndPlay() throws Exception {
        LoginDialog login = app.startToLogin();
        click(login, "mixsdk_login_tv_register");
        AccountLoginDialog register = app.dialog(AccountLoginDialog.class);
        type(register, "mixsdk_register_et_account", "newplayer");
        type(register, "mixsdk_register_et_passwd", "abc12345");
        click(register, "mixsdk_register_tv_confirm");
        // Confirm is refused with a toast until the agreement box is checked.
        assertEquals("(MixSDK)请先阅读并同意用户协议和隐私政策", toast());
        AppDriver.<android.widget.CheckBox>view(register, "mixsdk_register_cb_agree").setChecked(true);
        click(register, "mixsdk_register_tv_confirm");
        RegisterSuccessDialog done = app.dialog(RegisterSuccessDialog.class);
        click(done, "mixsdk_register_success_tv_close");
        app.gamePage();
        // The password typed in the dialog is what the server stored for the new account.
        assertEquals("abc12345", AuthEndpoints.ACCOUNTS.get("newplayer").password);
    }

    @Test
    public void registerWithPhoneAndSmsCode() throws Exception {
        LoginDialog login = app.startToLogin();
        click(login, "mixsdk_login_tv_register");
        click(app.dialog(AccountLoginDialog.class), "mixsdk_register_tv_phone");
        PhoneLoginDialog phone = app.dialog(PhoneLoginDialog.class);
        type(phone, "mixsdk_register_phone_et_phone", "13900000101");
        // Any code left from an earlier test is removed, so the wait below ends only when a new
        // code is issued.
        AuthEndpoints.CODES.remove("13900000101");
        click(phone, "mixsdk_register_phone_tv_get_code");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AuthEndpoints.CODES.containsKey("13900000101");
            }
        });
        type(phone, "mixsdk_register_phone_et_code", AuthEndpoints.CODES.get("13900000101"));
        type(phone, "mixsdk_register_phone_et_passwd", "abc12345");
        AppDriver.<android.widget.CheckBox>view(phone, "mixsdk_register_phone_cb_agree").setChecked(true);
        click(phone, "mixsdk_register_phone_tv_confirm");
        app.gamePage();
        // The phone number becomes the account's key in the map and is stored as its phone.
        assertEquals("13900000101", AuthEndpoints.ACCOUNTS.get("13900000101").phone);
    }

    @Test
    public void forgotPasswordInThreeSteps() throws Exception {
        AuthEndpoints.addAccount("forgetful", "oldpass1", "13900000102");
        LoginDialog login = app.startToLogin();
        click(login, "mixsdk_login_tv_forgot");
        ForgotPasswordStepOneDialog one = app.dialog(ForgotPasswordStepOneDialog.class);
        // The account is found by its phone number, not by its name.
        type(one, "mixsdk_forgot_et_account", "13900000102");
        AuthEndpoints.CODES.remove("13900000102");
        click(one, "mixsdk_forgot_tv_get_code");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AuthEndpoints.CODES.containsKey("13900000102");
            }
        });
        type(one, "mixsdk_forgot_et_code", AuthEndpoints.CODES.get("13900000102"));
        click(one, "mixsdk_forgot_tv_confirm");
        ForgotPasswordStepThreeDialog three = app.dialog(ForgotPasswordStepThreeDialog.class);
        type(three, "mixsdk_forgot_three_et_passwd", "newpass1");
        click(three, "mixsdk_forgot_three_tv_confirm");
        login = app.dialog(LoginDialog.class);
        // After the reset the login dialog comes back holding the account name, not the phone that
        // was typed.
        assertEquals("forgetful", AppDriver.<android.widget.TextView>view(login, "mixsdk_login_et_account").getText().toString());
        assertEquals("newpass1", AuthEndpoints.ACCOUNTS.get("forgetful").password);
        // Confirm is clicked with no typing; reaching the game page shows the returned dialog
        // already holds what login needs.
        click(login, "mixsdk_login_tv_confirm");
        app.gamePage();
    }

    @Test
    public void otherLoginThroughTheBoxApp() throws Exception {
        AuthEndpoints.addAccount("boxuser", "boxpass1", null);
        LoginDialog login = app.startToLogin();
        click(login, "mixsdk_login_tv_other");
        OtherLoginDialog other = app.dialog(OtherLoginDialog.class);
        // the box app is installed
        ComponentName box = new ComponentName("com.ylwl.market", "com.ylwl.market.AuthActivity");
        // The default category and the data scheme let an implicit intent with that scheme resolve
        // to the registered activity.
        IntentFilter scheme = new IntentFilter();
        scheme.addCategory(Intent.CATEGORY_DEFAULT);
        scheme.addDataScheme("ylhzmarket");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(box);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(box, scheme);
        click(other, "mixsdk_login_other_layout_fun");
        // Clicking the option starts an activity whose data URI ends with &gameplatid=1.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().endsWith("&gameplatid=1"));
        // The reply broadcast holds a success result, a token granted for boxuser and this app's
        // package name; the game page then opens for boxuser.
        Intent reply = new Intent("ylhzmarket.otherapp.auth")
                .putExtra("result", "1")
                .putExtra("token", AuthEndpoints.grantBoxToken("boxuser"))
                .putExtra("username", "boxuser")
                .putExtra("packagename", RuntimeEnvironment.getApplication().getPackageName());
        RuntimeEnvironment.getApplication().sendBroadcast(reply);
        assertTrue(app.gamePage().contains("username=boxuser&"));
    }

    @Test
    public void nextStartLogsInWithTheSavedAccount() throws Exception {
        AuthEndpoints.addAccount("returning", "again123", null);
        LoginDialog login = app.startToLogin();
        type(login, "mixsdk_login_et_account", "returning");
        type(login, "mixsdk_login_et_passwd", "again123");
        click(login, "mixsdk_login_tv_confirm");
        app.gamePage();
        String firstToken = AuthEndpoints.ACCOUNTS.get("returning").token;

        // Finishing the main activity and clearing the driver's list makes the next start clean,
        // so later lookups cannot find the old activities.
        app.main().finish();
        app.activities.clear();
        app.start();
        // No login dialog is handled here, so the saved account must log in by itself.
        String url = app.gamePage();
        assertTrue(url.contains("username=returning&"));
        // A token different from the first login's shows the server issued a new one on this
        // start.
        assertFalse(firstToken.equals(AuthEndpoints.ACCOUNTS.get("returning").token));
    }
}
