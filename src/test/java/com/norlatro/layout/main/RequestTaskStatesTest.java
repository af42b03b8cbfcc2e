/*
 * Logs a registered account in through the AppDriver screens, changes that account's tokens on the
 * AuthEndpoints side to force a reply state, and then sends a request through UserInfoRequest,
 * RealNameSimpleVerifyTask or a bare RequestTask. Each test waits through AppDriver.waitFor,
 * either until into() has stored a nonzero result code or until MixSDK no longer reports a login.
 * The state that carries across steps is static: SessionHolder's user, the auto-login flag in
 * ChannelPreferences, and the last toast. closeDialogs closes the driver after each test.
 */
package com.norlatro.layout.main;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.dialog.account.LoginDialog;
import com.norlatro.layout.realname.ServerApi;
import com.norlatro.layout.request.RealNameSimpleVerifyTask;
import com.norlatro.layout.request.UserInfoRequest;
import com.norlatro.layout.storage.ChannelPreferences;
import com.norlatro.layout.storage.SessionHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import standin.AuthEndpoints;

import static com.norlatro.layout.main.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/**
 * base.RequestTask's states against the stand-in: "10" refreshes the token and retries once, a
 * refused refresh or a "4" for the session's own token logs out, other states show the server's
 * message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class RequestTaskStatesTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own driver, and
     * closeDialogs closes it afterwards.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void closeDialogs() {
        app.close();
    }

    /**
     * Returns the server's record of the account, so a test can change its tokens after login and
     * make the server refuse what the session still holds.
     */
    private AuthEndpoints.Account playAs(String name) throws Exception {
        AuthEndpoints.Account account = AuthEndpoints.addAccount(name, "pass1234", null);
        app.login(app.startToLogin(), name, "pass1234");
        return account;
    }

    /** Waits for an action's result code. */
    private int result(final int[] code) throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return code[0] != 0;
            }
        });
        return code[0];
    }

    /**
     * A one-element array is used because the anonymous callback can only capture effectively
     * final locals; the data argument is dropped and only the result code is kept.
     */
    private ActionCallBack into(final int[] code) {
        return new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                code[0] = resultCode;
            }
        };
    }

    /**
     * Checks only after the SDK reports it is logged out: the last toast must match, and
     * auto-login must be stored as off, so the next start shows the login screen.
     */
    private void waitForLogout(String message) throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !MixSDK.isLogin();
            }
        });
        assertEquals(message, toast());
        assertFalse(ChannelPreferences.getInstance(app.main()).loadBooleanKey(ChannelPreferences.isAutoLoginKey, true));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        AuthEndpoints.Account account = playAs("retry01");
        // the server no longer takes the session's access token
        account.accessToken = "expired";
        int[] code = new int[1];
        new UserInfoRequest(app.main()).fetchUserInfo(null, into(code));
        // Result 1 arrives only after the refresh and the single retry have both succeeded.
        assertEquals(1, result(code));
        // The refresh replaced the account's token on the server, and the session now holds that
        // same new value.
        assertNotEquals("expired", account.accessToken);
        assertEquals(account.accessToken, SessionHolder.getUserInfo().getAccessToken());
    }

    @Test
    public void refusedRefreshAndStateFourLogOut() throws Exception {
        AuthEndpoints.Account account = playAs("logout01");
        account.accessToken = "expired";
        account.refreshToken = "revoked";
        int[] code = new int[1];
        new UserInfoRequest(app.main()).fetchUserInfo(null, into(code));
        waitForLogout("登录已失效");
        // The request's callback is never called when it ends in a logout, so the holder keeps its
        // initial 0.
        assertEquals(0, code[0]);

        // auto-login is off now: the login screen comes back
        app.login(app.dialog(LoginDialog.class), "logout01", "pass1234");
        // Revoked again after the new login, so that the refresh call below is refused.
        account.refreshToken = "revoked";
        // the refresh call itself answers "4" for the token the session still holds
        final int[] reached = new int[1];
        // A bare task that calls the refresh endpoint directly; doInBackground wraps any failure
        // in a RequestException that carries the original message.
        new RequestTask(app.main(), new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.refreshToken(new TypeToken<ResultWrapper<UserInfo>>() {
                    }.getType());
                } catch (Exception e) {
                    throw new RequestException(e.getMessage());
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                reached[0] = 1;
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                reached[0] = 2;
            }
        }).execute();
        waitForLogout("登录已失效，请重新登录");
        // A 1 or 2 would mean onSuccess or onError ran; on the logout path neither of them is
        // reached.
        assertEquals(0, reached[0]);
        // Logging out also clears the session's user.
        assertNull(SessionHolder.getUserInfo());
    }

    @Test
    public void otherStatesShowTheServersMessage() throws Exception {
        playAs("named01");
        int[] code = new int[1];
        new RealNameSimpleVerifyTask(app.main()).verifyRealNameSimple(into(code), "王小明", "1234", null);
        // The verification task reports 2 to its callback when the server refuses, and the
        // server's own message is shown as the toast.
        assertEquals(2, result(code));
        assertEquals("姓名或身份证号码有误", toast());
    }
}
