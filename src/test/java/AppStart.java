/*
 * Drives the app's start the way a player would, under Robolectric. After StandInServer starts, it
 * resolves the launcher activity and then loops: it builds each activity the app starts, answers
 * permission requests with a grant, and prints intents that name no component. Each pass idles the
 * main looper, drops finishing activities above the first, and prints the top activity's views,
 * shown dialogs and new toasts whenever the printed text changes. A started intent or a change
 * resets a quiet timer, and the run ends after 8 seconds without either or 60 seconds in all.
 */
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in server, creates the Application the manifest
 * names, starts the LAUNCHER activity, follows the activities it starts and prints what each
 * screen shows. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Toasts already printed; ShadowToast's count only grows, so a higher count means a new toast.
     */
    private int toasts;
    /**
     * Text printed last, so an unchanged screen is not printed again.
     */
    private String lastScreen = "";

    @Test
    public void run() throws Exception {
        StandInServer.start();
        // the SDK's crash handler runs a nested main loop that never hands back to Robolectric
        com.norlatro.layout.dialog.CrashHandlers.installThreadHandler();
        Application app = RuntimeEnvironment.getApplication();
        say("Application " + app.getClass().getName());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity answering MAIN with LAUNCHER in this package; get(0) throws if the
        // manifest declares none.
        intent.setClassName(app, app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);
        List<Activity> stack = new ArrayList<>();
        long quietSince = System.currentTimeMillis();
        // Two limits: 60 seconds from the start, and 8 seconds since quietSince was last reset by
        // a started intent or a changed screen.
        for (long end = quietSince + 60000; System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 8000; ) {
            if (intent != null) {
                if (android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    // the player allows what the app asks for
                    Activity top = stack.get(stack.size() - 1);
                    org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
                    say("permissions asked and allowed: " + java.util.Arrays.toString(asked.requestedPermissions));
                    shadowOf(app).grantPermissions(asked.requestedPermissions);
                    // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so
                    // every requested permission reads as allowed.
                    int[] granted = new int[asked.requestedPermissions.length];
                    top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                } else if (intent.getComponent() == null) {
                    say("intent " + intent.getAction() + " " + intent.getData() + " (" + intent.getType() + "), handled outside the app");
                } else {
                    say("start " + intent.getComponent().getClassName());
                    // setup() takes the activity through create, start and resume, so its first
                    // layout exists when show runs.
                    stack.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
                    show(stack.get(stack.size() - 1));
                }
                quietSince = System.currentTimeMillis();
            }
            // Runs what was posted to the main looper, including work handed back from other
            // threads during the sleep.
            shadowOf(Looper.getMainLooper()).idle();
            // Index 0 is never removed, so a top activity always remains even when the launcher
            // finishes; the walk stops at the first activity that is not finishing, so only
            // finishing ones at the top are dropped.
            for (int i = stack.size() - 1; i > 0 && stack.get(i).isFinishing(); i--) stack.remove(i);
            if (show(stack.get(stack.size() - 1))) quietSince = System.currentTimeMillis();
            Thread.sleep(50);
            // Null when nothing new was started, which skips the intent branch on the next pass.
            intent = shadowOf(app).getNextStartedActivity();
        }
        say("idle");
    }

    /** Prints the top activity, dialogs and toasts when they change; true when something did. */
    private boolean show(Activity top) {
        StringBuilder sb = new StringBuilder();
        if (top != null) {
            sb.append("screen ").append(top.getClass().getName()).append('\n');
            describe(top.getWindow().getDecorView(), sb, "  ");
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            sb.append("dialog ").append(d.getClass().getSimpleName()).append('\n');
            if (d instanceof AlertDialog) {
                sb.append("  title: ").append(shadowOf((AlertDialog) d).getTitle()).append('\n');
                sb.append("  message: ").append(shadowOf((AlertDialog) d).getMessage()).append('\n');
            }
            if (d.getWindow() != null) describe(d.getWindow().getDecorView(), sb, "  ");
        }
        boolean changed = !sb.toString().equals(lastScreen);
        if (changed) System.out.print(sb);
        lastScreen = sb.toString();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            changed = true;
        }
        return changed;
    }

    private static void describe(View v, StringBuilder sb, String indent) {
        // An invisible view hides its whole subtree, so its children are not visited.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof WebView) {
            sb.append(indent).append("web page: ").append(shadowOf((WebView) v).getLastLoadedUrl()).append('\n');
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Clickable text is printed in brackets, e.g. [OK], so that buttons stand out.
            sb.append(indent).append(v.isClickable() ? "[" : "").append(((TextView) v).getText()).append(v.isClickable() ? "]" : "").append('\n');
        } else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            sb.append(indent).append("image ").append(((ImageView) v).getDrawable().getClass().getSimpleName()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), sb, indent);
        }
    }

    private static void say(String s) {
        System.out.println("== " + s);
    }
}
