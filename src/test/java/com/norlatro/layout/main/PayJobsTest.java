/*
 * Exercises the pay flow: an account is logged in with a coin balance, the game page sends a
 * signed pay request, and the test waits for the pay centre activity to come up. Tests then read
 * the centre's fields, pick a pay way by list position and wait for the toast, dialog or activity
 * that ends the flow, while wallets, vouchers and paid orders are set or read through
 * PayEndpoints. Helpers search the driver's activity list newest first, so the most recent screen
 * of a type is the one found.
 */
package com.norlatro.layout.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calrizo.webshell.dldl.tmjh.xuanzang431.wxapi.WXEntryActivity;
import com.dranolix.webshell.tool.Md5Util;
import com.norlatro.layout.activity.PayCenter$TransPluginActivity;
import com.norlatro.layout.activity.QRWebActivity$TransPluginActivity;
import com.norlatro.layout.activity.WebPayActivity$TransPluginActivity;
import com.norlatro.layout.bean.PayVoucher;
import com.norlatro.layout.dialog.MessageDialog;
import com.norlatro.layout.dialog.afterlogin.UnusedVoucherDialog;
import com.norlatro.layout.dialog.afterlogin.VoucherDialog;
import com.raldanor.resloader.ReflectResource;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.AuthEndpoints;
import standin.PayEndpoints;

import static com.norlatro.layout.main.AppDriver.click;
import static com.norlatro.layout.main.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game page's pay, through the pay centre, each pay way, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class PayJobsTest {
    private final AppDriver app = new AppDriver();
    /**
     * Counts pagePays calls so each order id is unique; a new test instance per test means it
     * starts at 0 each time.
     */
    private int orders;

    @After
    public void closeDialogs() {
        app.close();
    }

    /** Logs the player in with coins and asks the game page to pay amount yuan. */
    private void play(String account, double coins) throws Exception {
        // Every account made here shares one password, which the login below reuses.
        AuthEndpoints.addAccount(account, "pass1234", null);
        PayEndpoints.wallet(account).ptb = coins;
        app.login(app.startToLogin(), account, "pass1234");
    }

    private void pagePays(String account, String amount) throws Exception {
        // The signing key is a private field of the main activity, read by reflection.
        String key = (String) field(app.main(), "key");
        // The first order for twice01 is twice01-1, the second twice01-2.
        String order = account + "-" + (++orders);
        String time = "1700000000";
        // The sign is the lower-case MD5 of amount, order, time, account and key joined, for
        // example "6"+"twice01-1"+"1700000000"+"twice01"+key.
        String sign = Md5Util.MD5(amount + order + time + account + key).toLowerCase();
        app.page("pay", account, amount, order, "", "r1", "勇者", "s1", "一区", "钻石", "60钻石", time, "e", sign);
    }

    private PayCenter$TransPluginActivity payCentre(String account, double coins, String amount) throws Exception {
        play(account, coins);
        pagePays(account, amount);
        // The pay centre starts asynchronously, so this waits for it.
        return activity(PayCenter$TransPluginActivity.class);
    }

    /**
     * Polls through the driver until an activity of the type is listed, then returns the newest
     * one.
     */
    private <T extends Activity> T activity(final Class<T> type) throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return last(type) != null;
            }
        });
        return last(type);
    }

    /**
     * Walks from the end so the newest instance wins; null when none is listed.
     */
    private <T extends Activity> T last(Class<T> type) {
        for (int i = app.activities.size() - 1; i >= 0; i--) {
            if (type.isInstance(app.activities.get(i))) return type.cast(app.activities.get(i));
        }
        return null;
    }

    private void waitForToast(final String text) throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(toast());
            }
        });
    }

    /** Picks the pay way at position (the stand-in's order: coins, Alipay, WeChat H5, QR, mini program) and pays. */
    private void payWith(PayCenter$TransPluginActivity centre, int position) {
        // The view is null and the id equals the position, so the position alone picks the way.
        centre.onItemClick(centre.mGvPay, null, position, position);
        centre.mTvCommit.performClick();
    }

    private WebView web(Activity activity) {
        // The WebView's id is looked up by resource name at run time.
        return activity.findViewById(ReflectResource.getInstance(activity).getWidgetViewID("mixsdk_h5_pay_web"));
    }

    @Test
    public void pagePayOpensThePayCentreWithTheOrderPayWaysAndVouchers() throws Exception {
        AuthEndpoints.addAccount("shop01", "pass1234", null);
        PayEndpoints.addVoucher("shop01", "满10减5", 5, 10);
        PayEndpoints.addVoucher("shop01", "2元券", 2, 0);
        // With an order of 6 and 10 coins, the centre is expected to pick the voucher added with 2
        // and 0 over the one added with 5 and 10, then take the rest from coins: 6-2-4 leaves 0 to
        // pay.
        PayCenter$TransPluginActivity centre = payCentre("shop01", 10, "6");
        assertEquals("6.0", centre.mTvOrderAmount.getText().toString());
        assertEquals("shop01", centre.mTvUserName.getText().toString());
        // Five pay ways are listed, in the order payWith relies on.
        assertEquals(5, centre.mGvPay.getAdapter().getCount());
        assertEquals("2元券", centre.mTvVoucherName.getText().toString());
        assertTrue(centre.mCbCoinSelect.isChecked());
        assertEquals("6-2-4=", centre.mTvFinalDetail.getText().toString());
        assertEquals("0", centre.mTvFinalAmount.getText().toString());
        assertTrue(centre.mPresenter.getPreOrder().getOrder().startsWith("JH")); // the aggregation's order
    }

    @Test
    public void theVoucherListTakesOnlyUsableVouchersAndShowsTheUsedOnes() throws Exception {
        AuthEndpoints.addAccount("vlist01", "pass1234", null);
        PayEndpoints.addVoucher("vlist01", "满10减5", 5, 10);
        // This voucher is marked used before the centre loads, so it belongs only in the used
        // list.
        PayEndpoints.addVoucher("vlist01", "旧券", 3, 0).used = true;
        PayEndpoints.addVoucher("vlist01", "2元券", 2, 0);
        PayCenter$TransPluginActivity centre = payCentre("vlist01", 10, "6");
        app.page("submitUserRole", "vlist01", "r1", "勇者", "s1", "一区", "12");
        centre.mViewVoucher.performClick();
        VoucherDialog vouchers = app.dialog(VoucherDialog.class);
        ListView list = AppDriver.view(vouchers, "mixsdk_voucher_select_lv");
        // A click on the first row is expected to leave the dialog open.
        list.performItemClick(null, 0, 0);
        assertTrue(vouchers.isShowing());
        click(vouchers, "mixsdk_voucher_select_tv_unuse");
        final UnusedVoucherDialog unused = app.dialog(UnusedVoucherDialog.class);
        // The used list fills asynchronously, so the test waits until its adapter has rows.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView used = AppDriver.view(unused, "mixsdk_pay_unuse_lv_listview");
                return used.getAdapter() != null && used.getAdapter().getCount() > 0;
            }
        });
        ListView used = AppDriver.view(unused, "mixsdk_pay_unuse_lv_listview");
        assertEquals("旧券", ((PayVoucher) used.getAdapter().getItem(0)).getType_name());
        unused.dismiss();
        // Choosing no voucher leaves coins to cover all 6, shown as 6-6=.
        click(vouchers, "mixsdk_voucher_select_tv_none");
        assertEquals("6-6=", centre.mTvFinalDetail.getText().toString());
    }

    @Test
    public void coinsPayTheOrderFromTheBalance() throws Exception {
        PayCenter$TransPluginActivity centre = payCentre("coins01", 100, "6");
        centre.mTvCommit.performClick();
        waitForToast("支付成功");
        // 100 coins less the order of 6 leaves 94; the delta of 0 demands an exact match.
        assertEquals(94, PayEndpoints.wallet("coins01").ptb, 0);
    }

    @Test
    public void aBalanceTooSmallCannotPay() throws Exception {
        PayCenter$TransPluginActivity centre = payCentre("poor01", 3, "6");
        // 3 coins cannot cover 6, so commit is disabled and its text changes.
        assertFalse(centre.mTvCommit.isEnabled());
        assertEquals("余额不足请先充值", centre.mTvCommit.getText().toString());
    }

    @Test
    public void aVoucherCoveringTheAmountPaysAlone() throws Exception {
        AuthEndpoints.addAccount("vouch01", "pass1234", null);
        PayEndpoints.Voucher voucher = PayEndpoints.addVoucher("vouch01", "10元券", 10, 0);
        // With no coins, the voucher worth 10 covers the whole order of 6 and is marked used once
        // paid.
        PayCenter$TransPluginActivity centre = payCentre("vouch01", 0, "6");
        centre.mTvCommit.performClick();
        waitForToast("支付成功");
        assertTrue(voucher.used);
    }

    @Test
    public void alipayNotPaidEndsAsCancelled() throws Exception {
        PayCenter$TransPluginActivity centre = payCentre("ali01", 0, "6");
        // Nothing is paid, so the status dialog's right button ends the flow with the leave toast.
        payWith(centre, 1);
        MessageDialog status = app.dialog(MessageDialog.class);
        click(status, "mixsdk_nomal_tv_right");
        waitForToast("退出支付");
    }

    @Test
    public void qrPayUnpaidAfterThePayAppEndsChecking() throws Exception {
        PayCenter$TransPluginActivity centre = payCentre("qr01", 0, "6");
        payWith(centre, 3);
        QRWebActivity$TransPluginActivity qr = activity(QRWebActivity$TransPluginActivity.class);
        // Loading a weixin URL through the page's own client acts as leaving for the pay app;
        // pause and resume then act as coming back.
        shadowOf(web(qr)).getWebViewClient().shouldOverrideUrlLoading(web(qr), "weixin://wap/pay?prepayid=x");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(qr);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(qr);
        waitForToast("支付检查中");
        // With the order still unpaid, the checking toast shows and the QR activity finishes.
        assertTrue(qr.isFinishing());
    }

    @Test
    public void webPayPollsTheOrderUntilItIsPaid() throws Exception {
        PayCenter$TransPluginActivity centre = payCentre("web01", 0, "6");
        payWith(centre, 2);
        WebPayActivity$TransPluginActivity page = activity(WebPayActivity$TransPluginActivity.class);
        shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), "weixin://wap/pay?prepayid=x");
        // Three seconds pass with the order unpaid, so no result dialog shows yet.
        app.step(3000);
        assertEquals(null, AppDriver.showing(MessageDialog.class));
        // Once the order is marked paid, the paid dialog comes up and its right button leads to
        // the success toast.
        PayEndpoints.markPaid(centre.mPresenter.getPreOrder().getOrder());
        MessageDialog paid = app.dialog(MessageDialog.class);
        click(paid, "mixsdk_nomal_tv_right");
        waitForToast("支付成功");
    }

    @Test
    public void miniProgramWithoutWeChatFails() throws Exception {
        PayCenter$TransPluginActivity centre = payCentre("mini01", 0, "6");
        // The Robolectric package manager holds no WeChat app, so an install toast shows before
        // the failure toast.
        payWith(centre, 4);
        waitForToast("支付失败");
        assertTrue(ShadowToast.showedToast("(MixSDK)请先安装微信"));
    }

    @Test
    public void weChatReplyWithoutExtMsgIsNotPaid() throws Exception {
        PayCenter$TransPluginActivity centre = payCentre("wxr01", 0, "6");
        // The pay centre is told of a jump before the reply arrives.
        centre.JumpToWXMiniProgramOverOrPayCallback("jumped");
        // A response with no extMsg is written into a bundle that becomes the reply intent's
        // extras.
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + centre.getPackageName();
        // The extras copy a message from the WeChat package: its package, SDK version 1, content
        // naming this app, and a checksum extra that is a.a's result on those same three values.
        Intent intent = new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, 1, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 19);
        intent.setClassName(RuntimeEnvironment.getApplication(), WXEntryActivity.class.getName());
        // The entry activity handles the intent during setup and is finishing by the time setup
        // returns.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
        waitForToast("支付失败");
    }

    @Test
    public void leavingThePayCentreCancels() throws Exception {
        PayCenter$TransPluginActivity centre = payCentre("leave01", 0, "6");
        // Back opens a confirm dialog; its left button confirms leaving.
        centre.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(app.dialog(MessageDialog.class), "mixsdk_nomal_tv_left");
        waitForToast("退出支付");
        assertTrue(centre.isFinishing());
    }

    @Test
    public void aSecondOrderWithinTwoSecondsIsRefused() throws Exception {
        play("twice01", 0);
        // The two requests are sent back to back, well within two seconds of each other.
        pagePays("twice01", "6");
        pagePays("twice01", "6");
        // Stepping 100 ms lets the queued work for both requests run.
        app.step(100);
        assertTrue(ShadowToast.showedToast("2秒内只能产生一笔订单!"));
        // The refused request ends with the leave toast, the last one shown.
        assertEquals("退出支付", toast());
        activity(PayCenter$TransPluginActivity.class); // the first order goes on
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField sees only fields declared on the runtime class itself, not inherited
        // ones, and throws NoSuchFieldException when the name is absent.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
