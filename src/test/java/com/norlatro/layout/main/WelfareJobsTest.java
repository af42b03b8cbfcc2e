package com.norlatro.layout.main;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseViewPagerFragment;
import com.norlatro.layout.dialog.account.LoginDialog;
import com.norlatro.layout.dialog.account.PersonalInfoGuideDialog;
import com.norlatro.layout.dialog.account.PhoneLoginDialog;
import com.norlatro.layout.dialogmanager.FloatViewManager;
import com.norlatro.layout.floatview.LogoFloatView;
import com.norlatro.layout.welfare2.ApplyWelfareFragment;
import com.norlatro.layout.welfare2.RebateDetailFragment;
import com.norlatro.layout.welfare2.WelfareCenterFragment;
import com.raldanor.resloader.ReflectResource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import standin.AuthEndpoints;
import standin.WelfareEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The welfare centre and the service centre after a login and a role report, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WelfareJobsTest {
    private final AppDriver app = new AppDriver();
    private Float$TransPluginActivity centre;

    @After
    public void tearDown() {
        app.close();
    }

    /** Logs a new account in, reports a role from the game page and opens the centre's tab of this name. */
    private void openTab(String user, String tab) throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ShadowView.setUseRealViewAnimations(true);
        AuthEndpoints.addAccount(user, "pass1234", null);
        app.start();
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.showing(LoginDialog.class) != null || AppDriver.showing(PhoneLoginDialog.class) != null
                        || AppDriver.showing(PersonalInfoGuideDialog.class) != null;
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
            AppDriver.click(AppDriver.showing(PhoneLoginDialog.class), "mixsdk_register_phone_iv_back");
        }
        app.login(app.dialog(LoginDialog.class), user, "pass1234");
        app.page("submitUserRole", user, "r-" + user, "勇者", "s1", "一区", "12");
        final LogoFloatView[] ball = new LogoFloatView[1];
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ball[0] = ReflectionHelpers.getField(FloatViewManager.getInstance(), "logoFloatView");
                return ball[0] != null && ball[0].getParent() != null && "".equals(text(ball[0], "mixsdk_tv_logo_center_hint"))
                        && !WelfareEndpoints.roles(user).isEmpty();
            }
        });
        long now = SystemClock.uptimeMillis();
        ball[0].onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        ball[0].onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 20, 0));
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = app.activities.size() - 1; i >= 0; i--) {
                    if (app.activities.get(i) instanceof Float$TransPluginActivity) centre = (Float$TransPluginActivity) app.activities.get(i);
                }
                return centre != null;
            }
        });
        List<View> items = ReflectionHelpers.getField(centre, "mMainMenuItemViewList");
        for (View item : items) {
            if (tab.equals(text(item, "mixsdk_menu_item_name"))) ((ViewGroup) item).getChildAt(0).performClick();
        }
    }

    /** The page on top of the current tab, once it is of this class and has its view. */
    private <F extends Fragment> F page(final Class<F> type) throws Exception {
        final Fragment[] found = new Fragment[1];
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<Fragment> tabs = ReflectionHelpers.getField(centre, "mFragments");
                List<Fragment> pages = ((BaseViewPagerFragment) tabs.get((Integer) ReflectionHelpers.getField(centre, "mIndex"))).mFragments;
                found[0] = pages == null || pages.isEmpty() ? null : pages.get(pages.size() - 1);
                return type.isInstance(found[0]) && found[0].getView() != null;
            }
        });
        return type.cast(found[0]);
    }

    /** Waits for a list of the page to show this many rows and returns it. */
    private AdapterView<?> rows(final Fragment page, String idName, final int count) throws Exception {
        final AdapterView<?> list = (AdapterView<?>) find(page.getView(), idName);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= count;
            }
        });
        return list;
    }

    private static String text(View root, String idName) {
        return ((TextView) find(root, idName)).getText().toString();
    }

    private static View find(View root, String idName) {
        return root.findViewById(id(idName));
    }

    private static int id(String idName) {
        return ReflectResource.contextImpl.getResources().getIdentifier(idName, "id", "com.norlatro.res");
    }

    private void waitForText(final View root, final String idName, final String expected) throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(text(root, idName));
            }
        });
    }

    private void waitForToast(final String expected) throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(AppDriver.toast());
            }
        });
    }

    /** A row of the list as its adapter builds it (with its listeners), once the list has it. */
    private View row(Fragment page, String idName, int position) throws Exception {
        AdapterView<?> list = rows(page, idName, position + 1);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Opens the welfare centre, the detail of the activity in this row, and picks the role the
     * game reported.
     */
    private RebateDetailFragment detail(String user, int activity) throws Exception {
        openTab(user, "福利");
        rows(page(WelfareCenterFragment.class), "mixsdk_welfare_center_list", 3).performItemClick(null, activity, 0);
        final RebateDetailFragment detail = page(RebateDetailFragment.class);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(detail.getView(), "mixsdk_act_detail_content_layout").getVisibility() == View.VISIBLE;
            }
        });
        find(detail.getView(), "mixsdk_act_detail_select_server_layout").performClick();
        AppDriver.click(app.dialog(Dialog.class), "mixsdk_id_btn_confirm");
        waitForText(detail.getView(), "mixsdk_act_detail_select_server_info", "一区-勇者");
        return detail;
    }

    @Test
    public void propsRebateAppliedForTheRolePickedAndListed() throws Exception {
        RebateDetailFragment detail = detail("welfare1", 0);
        assertEquals("单日充值返利", text(detail.getView(), "mixsdk_act_detail_title"));
        row(detail, "mixsdk_act_detail_list", 0).findViewById(id("mixsdk_item_act_detail_and_fafang_status_request")).performClick();
        ApplyWelfareFragment apply = page(ApplyWelfareFragment.class);
        // day headers and props: 1 day, 元宝, 强化石, 3 days, 坐骑碎片
        View submit = find(apply.getView(), "mixsdk_tv_apply_submit");
        row(apply, "mixsdk_lv_listview", 4);
        assertFalse(submit.isEnabled());
        View yuanbao = row(apply, "mixsdk_lv_listview", 1);
        yuanbao.findViewById(id("mixsdk_apply_add")).performClick();
        waitForText(apply.getView(), "mixsdk_tv_sum_money", "合计:1.00");
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitForToast("(MixSDK)提交成功");
        page(RebateDetailFragment.class);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                View gear = row(detail, "mixsdk_act_detail_list", 0);
                return "1".equals(text(gear, "mixsdk_item_act_detail_and_fafang_status_num_ffz"))
                        && gear.findViewById(id("mixsdk_item_act_detail_and_fafang_status_check")).getVisibility() == View.VISIBLE;
            }
        });
        WelfareEndpoints.Record issue = WelfareEndpoints.RECORDS.get(WelfareEndpoints.RECORDS.size() - 1);
        assertEquals("元宝×1", issue.name);
        assertEquals("r-welfare1", issue.roleId);
    }
}
