/*
 * Drives the welfare and service centres end to end under Robolectric. openTab registers an
 * account, logs it in, reports a role, taps the floating logo and selects a menu tab of the centre
 * activity it finds. Each later step polls with app.waitFor: page, rows, row, child and children
 * read the centre's private fragment lists by reflection and wait for views and adapters to exist.
 * Views are looked up by resource id names. Tests seed server data in the WelfareEndpoints and
 * PlatformEndpoints statics, then read back what the client sent. openTab sets centre, and page
 * and the album result hand-off need it to be set first.
 */
package com.norlatro.layout.main;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseViewPagerFragment;
import com.norlatro.layout.dialog.account.LoginDialog;
import com.norlatro.layout.dialog.account.PersonalInfoGuideDialog;
import com.norlatro.layout.dialog.account.PhoneLoginDialog;
import com.norlatro.layout.dialogmanager.FloatViewManager;
import com.norlatro.layout.floatview.LogoFloatView;
import com.norlatro.layout.dialog.SelectBottomSheetDialog;
import com.norlatro.layout.dialog.TitleMessageDialog;
import com.norlatro.layout.dialog.afterlogin.photo.PhotoDialog;
import com.norlatro.layout.servicecenter.ContactEmailFragment;
import com.norlatro.layout.servicecenter.FeedbackDetailsFragment;
import com.norlatro.layout.servicecenter.FeedbackFragment;
import com.norlatro.layout.servicecenter.FeedbackRecordFragment;
import com.norlatro.layout.servicecenter.ProblemListFragment;
import com.norlatro.layout.servicecenter.ServiceCenterFragment;
import com.norlatro.layout.welfare2.ApplyWelfareFragment;
import com.norlatro.layout.welfare2.DistributionDetailFragment;
import com.norlatro.layout.welfare2.FafangChildFragment;
import com.norlatro.layout.welfare2.RebateIssueListFragment2;
import com.norlatro.layout.welfare2.ServiceNameApplyListFragment;
import com.norlatro.layout.welfare2.ServiceNameFragment;
import com.norlatro.layout.welfare2.WebPageFragment;
import com.norlatro.layout.welfare2.TitleApplyFragment;
import com.norlatro.layout.welfare2.WelfareListFragment;
import com.norlatro.layout.welfare2.WelfareTabFragment;
import com.norlatro.layout.welfare2.RebateDetailFragment;
import com.norlatro.layout.welfare2.WelfareCenterFragment;
import com.norlatro.layout.widget.PullBoxLayout;
import com.raldanor.resloader.ReflectResource;
import com.yzleru.photoalbum_camera.photoalbum.PhotoAlbum$PortPluginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AuthEndpoints;
import standin.PlatformEndpoints;
import standin.WelfareEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The welfare centre and the service centre after a login and a role report, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WelfareJobsTest {
    /**
     * Holds the started activities, dialogs, toasts and the polling loop that every helper here
     * goes through.
     */
    private final AppDriver app = new AppDriver();
    /**
     * Null until openTab's wait finds the centre activity. page reads its private tab list and
     * index from it.
     */
    private Float$TransPluginActivity centre;

    @After
    public void tearDown() {
        // JUnit runs this after every test, failed ones included, so the driver is always closed.
        app.close();
    }

    /** Logs a new account in, reports a role from the game page and opens the centre's tab of this name. */
    private void openTab(String user, String tab) throws Exception {
        // The floating logo is an overlay, so the shadowed settings must report that overlays may
        // be drawn, or it may never attach.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowView.setUseRealViewAnimations(true);
        // The account exists on the server side before the app starts, so the login below with the
        // same password can succeed.
        AuthEndpoints.addAccount(user, "pass1234", null);
        app.start();
        // A first launch may show either login dialog or the personal-info guide, so the wait
        // accepts any of the three.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.showing(LoginDialog.class) != null || AppDriver.showing(PhoneLoginDialog.class) != null
                        || AppDriver.showing(PersonalInfoGuideDialog.class) != null;
            }
        });
        if (AppDriver.showing(PersonalInfoGuideDialog.class) != null) {
            // The clock moves on 7000 ms before continue is pressed on the guide.
            app.step(7000);
            AppDriver.click(AppDriver.showing(PersonalInfoGuideDialog.class), "mixsdk_auth_personal_Info_guide_tv_continue");
        }
        // After the guide, one of the two login dialogs must be up.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.showing(LoginDialog.class) != null || AppDriver.showing(PhoneLoginDialog.class) != null;
            }
        });
        if (AppDriver.showing(PhoneLoginDialog.class) != null) {
            // Back on the phone dialog returns to the account LoginDialog, which app.login below
            // expects.
            AppDriver.click(AppDriver.showing(PhoneLoginDialog.class), "mixsdk_register_phone_iv_back");
        }
        app.login(app.dialog(LoginDialog.class), user, "pass1234");
        // The role id is "r-" plus the account, e.g. "r-welfare1", which the rebate test checks on
        // its record. The server name "一区" and role name "勇者" later show together as "一区-勇者".
        app.page("submitUserRole", user, "r-" + user, "勇者", "s1", "一区", "12");
        // A one-slot array lets the anonymous Callable hand the found view back out, since
        // captured locals must be final.
        final LogoFloatView[] ball = new LogoFloatView[1];
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ball[0] = ReflectionHelpers.getField(FloatViewManager.getInstance(), "logoFloatView");
                // Ready only when the logo is attached, its centre hint text is empty, and the
                // server holds at least one role for the account. That way the role report has
                // landed before the centre opens.
                return ball[0] != null && ball[0].getParent() != null && "".equals(text(ball[0], "mixsdk_tv_logo_center_hint"))
                        && !WelfareEndpoints.roles(user).isEmpty();
            }
        });
        // Down and up share a time and a point, so the logo gets a tap with no movement.
        long now = SystemClock.uptimeMillis();
        ball[0].onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        ball[0].onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 20, 0));
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Walks from newest to oldest and overwrites centre on each match. If several
                // centre activities exist, the one at the lowest index is kept.
                for (int i = app.activities.size() - 1; i >= 0; i--) {
                    if (app.activities.get(i) instanceof Float$TransPluginActivity) centre = (Float$TransPluginActivity) app.activities.get(i);
                }
                return centre != null;
            }
        });
        // Menu item views of the centre. Only an item whose name text equals the tab gets its
        // first child clicked, so a name with no match clicks nothing.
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
                // mFragments holds one pager fragment per tab, and mIndex picks the one shown.
                List<Fragment> tabs = ReflectionHelpers.getField(centre, "mFragments");
                List<Fragment> pages = ((BaseViewPagerFragment) tabs.get((Integer) ReflectionHelpers.getField(centre, "mIndex"))).mFragments;
                // The last entry of the tab's own stack is the top page. A null or empty stack
                // gives null, so the poll continues.
                found[0] = pages == null || pages.isEmpty() ? null : pages.get(pages.size() - 1);
                // The view must exist too, because callers look up child views straight away.
                return type.isInstance(found[0]) && found[0].getView() != null;
            }
        });
        return type.cast(found[0]);
    }

    /** Waits for a list of the page to show this many rows and returns it. */
    private AdapterView<?> rows(final Fragment page, String idName, final int count) throws Exception {
        // The list is found once. The wait then accepts any adapter with at least count rows, so
        // longer lists pass as well.
        final AdapterView<?> list = (AdapterView<?>) find(page.getView(), idName);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= count;
            }
        });
        return list;
    }

    /**
     * Throws if the id is missing from the tree, because find then yields null.
     */
    private static String text(View root, String idName) {
        return ((TextView) find(root, idName)).getText().toString();
    }

    private static View find(View root, String idName) {
        return root.findViewById(id(idName));
    }

    private static int id(String idName) {
        // Names resolve in the "com.norlatro.res" package through ReflectResource's context.
        // getIdentifier returns 0 for an unknown name.
        return ReflectResource.contextImpl.getResources().getIdentifier(idName, "id", "com.norlatro.res");
    }

    private void waitForText(final View root, final String idName, final String expected) throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The text is read again on each poll, so it works for views whose text arrives
                // after a load.
                return expected.equals(text(root, idName));
            }
        });
    }

    private void waitForToast(final String expected) throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Compares with the driver's latest toast on every poll.
                return expected.equals(AppDriver.toast());
            }
        });
    }

    /** A row of the list as its adapter builds it (with its listeners), once the list has it. */
    private View row(Fragment page, String idName, int position) throws Exception {
        // Waits for position + 1 rows; for position 4 that means five rows. getView with no view
        // to reuse builds a fresh row with its listeners, so clicks on it reach the adapter's
        // handlers.
        AdapterView<?> list = rows(page, idName, position + 1);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Opens the welfare centre, the detail of the activity in this row, and picks the role the
     * game reported.
     */
    private RebateDetailFragment detail(String user, int activity) throws Exception {
        openTab(user, "福利");
        // The three activity rows must be loaded before any click.
        AdapterView<?> list = rows(page(WelfareCenterFragment.class), "mixsdk_welfare_center_list", 3);
        // the "no more" row under the three activities opens nothing
        assertEquals(4, list.getCount());
        // This row is clicked first, so the detail page found below can only come from the second
        // click.
        list.performItemClick(null, 3, 0);
        // The tests use 0 for the props rebate, 1 for the title and 2 for the server name.
        list.performItemClick(null, activity, 0);
        final RebateDetailFragment detail = page(RebateDetailFragment.class);
        // The content layout becomes visible once the detail has loaded, and only then is the
        // server picker used.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(detail.getView(), "mixsdk_act_detail_content_layout").getVisibility() == View.VISIBLE;
            }
        });
        find(detail.getView(), "mixsdk_act_detail_select_server_layout").performClick();
        // Confirming the picker's default choice selects the one reported role. Its label is the
        // server name, a dash, then the role name.
        AppDriver.click(app.dialog(Dialog.class), "mixsdk_id_btn_confirm");
        waitForText(detail.getView(), "mixsdk_act_detail_select_server_info", "一区-勇者");
        return detail;
    }

    @Test
    public void propsRebateAppliedForTheRolePickedAndListed() throws Exception {
        RebateDetailFragment detail = detail("welfare1", 0);
        assertEquals("单日充值返利", text(detail.getView(), "mixsdk_act_detail_title"));
        // The request button on the first gear opens the props application page.
        row(detail, "mixsdk_act_detail_list", 0).findViewById(id("mixsdk_item_act_detail_and_fafang_status_request")).performClick();
        ApplyWelfareFragment apply = page(ApplyWelfareFragment.class);
        // day headers and props: 1 day, 元宝, 强化石, 3 days, 坐骑碎片
        View submit = find(apply.getView(), "mixsdk_tv_apply_submit");
        // All five rows (two day headers, three props) are loaded before submit is checked; with
        // nothing chosen it is disabled.
        row(apply, "mixsdk_lv_listview", 4);
        assertFalse(submit.isEnabled());
        View yuanbao = row(apply, "mixsdk_lv_listview", 1);
        // a cleared field counts as 0
        ((TextView) yuanbao.findViewById(id("mixsdk_et_apply_num"))).setText("");
        // From the cleared field (0), one add makes 1, and the total reads "合计:1.00".
        yuanbao.findViewById(id("mixsdk_apply_add")).performClick();
        waitForText(apply.getView(), "mixsdk_tv_sum_money", "合计:1.00");
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitForToast("(MixSDK)提交成功");
        // After a successful submit the detail page is back on top.
        page(RebateDetailFragment.class);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The row is rebuilt on each poll, so it reflects the refreshed adapter data. The
                // gear is done when its count reads "1" and its check button shows.
                View gear = row(detail, "mixsdk_act_detail_list", 0);
                return "1".equals(text(gear, "mixsdk_item_act_detail_and_fafang_status_num_ffz"))
                        && gear.findViewById(id("mixsdk_item_act_detail_and_fafang_status_check")).getVisibility() == View.VISIBLE;
            }
        });
        // The newest record is the one just submitted. Its name joins the prop and the count, and
        // its role is the one picked.
        WelfareEndpoints.Record issue = WelfareEndpoints.RECORDS.get(WelfareEndpoints.RECORDS.size() - 1);
        assertEquals("元宝×1", issue.name);
        assertEquals("r-welfare1", issue.roleId);
    }

    @Test
    public void distributionDetailHandsOutAnActivationCode() throws Exception {
        // Seeded before login with this account, role and server, i.e. the ones detail() will
        // pick, so the first gear of activity 0 has an issue to show.
        WelfareEndpoints.Record issue = new WelfareEndpoints.Record();
        issue.kind = "issue";
        issue.id = "code1";
        issue.account = "welfare2";
        issue.roleId = "r-welfare2";
        issue.serverId = "s1";
        issue.gearId = 1011;
        issue.name = "强化石×2";
        issue.status = 3;
        WelfareEndpoints.RECORDS.add(issue);
        RebateDetailFragment detail = detail("welfare2", 0);
        // The check button of the first gear opens the distribution page with its pager of issue
        // lists.
        row(detail, "mixsdk_act_detail_list", 0).findViewById(id("mixsdk_item_act_detail_and_fafang_status_check")).performClick();
        DistributionDetailFragment distribution = page(DistributionDetailFragment.class);
        // The issuing list page inside the distribution pager. It holds the seeded record until it
        // is received.
        FafangChildFragment issuing = child(distribution, FafangChildFragment.class);
        assertEquals("强化石×2", text(row(issuing, "mixsdk_fafang_child_list_list", 0), "mixsdk_item_issue_name"));
        // Receiving opens a dialog with the code and also puts the code on the clipboard.
        row(issuing, "mixsdk_fafang_child_list_list", 0).findViewById(id("mixsdk_item_issue_receive")).performClick();
        TitleMessageDialog copied = app.dialog(TitleMessageDialog.class);
        // The expected code is the first one on the seeded record object.
        String code = issue.codes.get(0);
        assertEquals("激活码为：\n" + code, AppDriver.<TextView>view(copied, "mixsdk_nomal_tv_message").getText().toString());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        AppDriver.click(copied, "mixsdk_nomal_tv_right");
        // closing it refreshes the pages: the issue has moved from 发放中 to 发放成功
        assertEquals("强化石×2", text(row(child(distribution, RebateIssueListFragment2.class), "mixsdk_fafang_child_list_list", 0), "mixsdk_item_issue_name"));
        // The issuing list, which must empty once the refresh after the dialog lands.
        final AdapterView<?> left = (AdapterView<?>) find(issuing.getView(), "mixsdk_fafang_child_list_list");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return left.getAdapter().getCount() == 0;
            }
        });
    }

    @Test
    public void titleApplicationAndItsRecords() throws Exception {
        // Activity 1 is the title application.
        final RebateDetailFragment detail = detail("welfare3", 1);
        row(detail, "mixsdk_act_detail_list", 0).findViewById(id("mixsdk_item_act_detail_just_line_request")).performClick();
        TitleApplyFragment apply = page(TitleApplyFragment.class);
        // the header (name and template preview), then the four templates three to a row
        AdapterView<?> templates = rows(apply, "mixsdk_benefits_apply_lv_listview", 3);
        // The title is typed into a freshly built header row. The successful submit and the record
        // below show that it reached the page's data.
        View header = templates.getAdapter().getView(0, null, templates);
        ((TextView) find(header, "mixsdk_benefits_apply_et_chenghao")).setText("天下第一");
        find(apply.getView(), "mixsdk_benefits_apply_confirm").performClick();
        waitForToast("(MixSDK)提交成功");
        page(RebateDetailFragment.class);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The check button shows once the submitted title is recorded for this gear.
                return row(detail, "mixsdk_act_detail_list", 0).findViewById(id("mixsdk_item_act_detail_just_line_check")).getVisibility() == View.VISIBLE;
            }
        });
        row(detail, "mixsdk_act_detail_list", 0).findViewById(id("mixsdk_item_act_detail_just_line_check")).performClick();
        // The records page is a pager with one WelfareListFragment per status.
        WelfareTabFragment records = page(WelfareTabFragment.class);
        for (WelfareListFragment status : children(records, WelfareListFragment.class)) {
            // Only the list whose KEY_FaFangZhuangTai argument is 0 is checked. If no child has 0,
            // the loop asserts nothing.
            if (status.getArguments().getInt("KEY_FaFangZhuangTai") == 0) {
                View pending = row(status, "mixsdk_welfare_center_list", 0);
                assertEquals("天下第一", text(pending, "mixsdk_item_record_name"));
                assertEquals("一区-勇者", text(pending, "mixsdk_item_record_role"));
            }
        }
    }

    @Test
    public void serverNameApplicationAndItsRecords() throws Exception {
        // Activity 2 is the server-name application.
        final RebateDetailFragment detail = detail("welfare4", 2);
        row(detail, "mixsdk_act_detail_list", 0).findViewById(id("mixsdk_item_act_detail_qfgm_request")).performClick();
        ServiceNameFragment apply = page(ServiceNameFragment.class);
        ((TextView) find(apply.getView(), "mixsdk_et_apply_sname_name")).setText("龙");
        find(apply.getView(), "mixsdk_tv_apply_submit").performClick();
        // A one-character name is refused with this hint and no submit. The second name, with four
        // characters, goes through.
        assertEquals("不能少于2个字", text(apply.getView(), "mixsdk_tv_apply_sname_hint"));
        ((TextView) find(apply.getView(), "mixsdk_et_apply_sname_name")).setText("龙腾一区");
        find(apply.getView(), "mixsdk_tv_apply_submit").performClick();
        waitForToast("(MixSDK)提交成功");
        page(RebateDetailFragment.class);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return row(detail, "mixsdk_act_detail_list", 0).findViewById(id("mixsdk_item_act_detail_qfgm_check")).getVisibility() == View.VISIBLE;
            }
        });
        row(detail, "mixsdk_act_detail_list", 0).findViewById(id("mixsdk_item_act_detail_qfgm_check")).performClick();
        // This record shows only the role name, while the title record shows server and role.
        View record = row(page(ServiceNameApplyListFragment.class), "mixsdk_welfare_center_list", 0);
        assertEquals("龙腾一区", text(record, "mixsdk_item_record_name"));
        assertEquals("勇者", text(record, "mixsdk_item_record_role"));
    }

    @Test
    public void rulePageOfAnActivity() throws Exception {
        RebateDetailFragment detail = detail("welfare5", 0);
        // The description button opens the activity's rule page in a web view.
        find(detail.getView(), "mixsdk_act_detail_des").performClick();
        WebPageFragment rule = page(WebPageFragment.class);
        final WebView web = (WebView) find(rule.getView(), "mixsdk_common_web");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The shadow keeps the last URL given to the WebView. It must be the rule page
                // path for this activity.
                return "http://127.0.0.1:8765/page/WELFARE_RULE_101".equals(shadowOf(web).getLastLoadedUrl());
            }
        });
        assertEquals("规则说明", text(rule.getView(), "mixsdk_tv_title"));
    }

    @Test
    public void serviceCentreFeedbackWithAnImageThenItsRecordAndDetails() throws Exception {
        // A 40 by 40 blue PNG is written into the public pictures folder, so the album list has an
        // image at its first row.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Bitmap shot = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "shot.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The 客服 tab opens the service centre home.
        openTab("helper01", "客服");
        ServiceCenterFragment home = page(ServiceCenterFragment.class);
        // The home page's problem list child lists the questions, with this one first.
        assertEquals("如何找回密码", text(row(child(home, ProblemListFragment.class), "mixsdk_problem_list", 0), "mixsdk_problem_text"));
        find(home.getView(), "mixsdk_feedback").performClick();
        FeedbackFragment feedback = page(FeedbackFragment.class);
        find(feedback.getView(), "mixsdk_commit").performClick();
        // A send without a problem type is refused at once with a toast, so no wait is needed.
        assertEquals("(MixSDK)请选择问题类型", AppDriver.toast());
        find(feedback.getView(), "mixsdk_select_problem").performClick();
        // The picker is a private field. Its third entry is chosen, and the sent record later
        // shows it as type "3".
        PullBoxLayout types = ReflectionHelpers.getField(feedback, "problemPicker");
        ((ViewGroup) find(types.getContentView(), "mixsdk_pull_box_layout")).getChildAt(2).performClick();
        ((TextView) find(feedback.getView(), "mixsdk_edit_problem_view")).setText("充值后元宝没有到账，请帮忙查一下");
        ((TextView) find(feedback.getView(), "mixsdk_edit_email")).setText("player@example.com");

        // the picture comes from the album through the sheet
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((ViewGroup) find(feedback.getView(), "mixsdk_add_pics_layout")).getChildAt(0).findViewById(id("mixsdk_bitmap")).performClick();
        // The sheet's album option starts the photo album activity.
        AppDriver.click(app.dialog(SelectBottomSheetDialog.class), "mixsdk_select_photo_tv_album");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The album is ready once it is the newest activity.
                return app.activities.get(app.activities.size() - 1) instanceof PhotoAlbum$PortPluginActivity;
            }
        });
        PhotoAlbum$PortPluginActivity album = (PhotoAlbum$PortPluginActivity) app.activities.get(app.activities.size() - 1);
        // The album's list is the first child of the first child of the content frame.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Picking row 0 chooses the PNG written at the start.
        list.performItemClick(null, 0, 0);
        // Robolectric does not return activity results on its own, so the album's result code and
        // intent go to the centre for the request it started.
        shadowOf(centre).receiveResult(shadowOf(centre).getNextStartedActivityForResult().intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // After the pick, the pictures layout holds two children.
        assertEquals(2, ((ViewGroup) find(feedback.getView(), "mixsdk_add_pics_layout")).getChildCount());

        // a failed send keeps the page; the retry sends the picture once (the details show one)
        PlatformEndpoints.Endpoint addFeedback = PlatformEndpoints.on("ADD_FEEDBACK", call -> PlatformEndpoints.fail("1", "系统繁忙"));
        try {
            find(feedback.getView(), "mixsdk_commit").performClick();
            waitForToast("系统繁忙");
        } finally {
            PlatformEndpoints.on("ADD_FEEDBACK", addFeedback);
        }
        find(feedback.getView(), "mixsdk_commit").performClick();
        // After a successful send a PhotoDialog appears; its right button closes it and returns to
        // the service centre.
        AppDriver.click(app.dialog(PhotoDialog.class), "mixsdk_nomal_tv_right");
        page(ServiceCenterFragment.class);
        WelfareEndpoints.Feedback sent = WelfareEndpoints.FEEDBACKS.get(WelfareEndpoints.FEEDBACKS.size() - 1);
        // Third entry of the picker, sent as "3".
        assertEquals("3", sent.fields.get("type"));
        // The sent pics field must hold an upload address; the message shows the whole field if it
        // does not.
        assertTrue(sent.fields.get("pics"), sent.fields.get("pics").contains("http://127.0.0.1:8765/upload/"));

        find(page(ServiceCenterFragment.class).getView(), "mixsdk_feedback").performClick();
        // The right title button of the feedback page opens the feedback records.
        find(page(FeedbackFragment.class).getView(), "mixsdk_tv_right").performClick();
        FeedbackRecordFragment records = page(FeedbackRecordFragment.class);
        View record = row(records, "mixsdk_problem_list", 0);
        assertEquals("充值问题", text(record, "mixsdk_problem_title"));
        // A new feedback has no reply yet.
        assertEquals("未回复", text(record, "mixsdk_state"));
        ((AdapterView<?>) find(records.getView(), "mixsdk_problem_list")).performItemClick(record, 0, 0);
        FeedbackDetailsFragment details = page(FeedbackDetailsFragment.class);
        waitForText(details.getView(), "mixsdk_show_problem_text", "充值后元宝没有到账，请帮忙查一下");
        // One picture in the details, so the upload from the failed send was not added twice.
        assertEquals(1, ((ViewGroup) find(details.getView(), "mixsdk_pics_layout")).getChildCount());
    }

    @Test
    public void contactPageShowsTheServiceEmail() throws Exception {
        // Contact type "2" with an email makes the service tab open the contact page. The finally
        // restores type "0" and drops the email for other tests.
        WelfareEndpoints.SERVICE.put("serviceType", "2");
        WelfareEndpoints.SERVICE.put("serviceTypeDesc", "kefu@example.com");
        try {
            openTab("mailer01", "客服");
            ContactEmailFragment contact = page(ContactEmailFragment.class);
            assertEquals("kefu@example.com", text(contact.getView(), "mixsdk_email_text"));
            find(contact.getView(), "mixsdk_copy").performClick();
            ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("kefu@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        } finally {
            WelfareEndpoints.SERVICE.put("serviceType", "0");
            WelfareEndpoints.SERVICE.remove("serviceTypeDesc");
        }
    }

    /** A page of a pager inside the page, once it has its view. */
    private <F extends Fragment> F child(Fragment parent, Class<F> type) throws Exception {
        // The first match in the fragment manager's order.
        return children(parent, type).get(0);
    }

    /** The pages of this class of a pager inside the page, once one has its view. */
    private <F extends Fragment> List<F> children(final Fragment parent, final Class<F> type) throws Exception {
        final List<F> found = new ArrayList<>();
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Cleared on each poll, so the result reflects only the fragments present at the
                // last check.
                found.clear();
                for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                    // Only fragments with a view count, so callers can look up rows at once.
                    if (type.isInstance(f) && f.getView() != null) found.add(type.cast(f));
                }
                return !found.isEmpty();
            }
        });
        return found;
    }
}
