package com.raldanor.permission_new;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Asks the user for runtime permissions through the activity and reports the outcome to
 * {@link #onComplete}. Use it as an anonymous subclass and call {@link #run()}.
 */
public class UsesPermission {

    /**
     * The fragment ignores results that carry any other code.
     */
    private static final int REQUEST_CODE = 0x5D0;
    private static final String TAG = "UsesPermission";

    private final Activity activity;
    private final Context context;
    private final String[] permissions;

    public UsesPermission(Activity activity, Context context, String... permissions) {
        this.activity = activity;
        this.context = context;
        this.permissions = permissions;
    }

    /**
     * Asks for those permissions not held yet; when all are held, reports at once.
     */
    public void run() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Before Android M permissions are granted at install, so nothing counts as missing
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Reports at once on the caller's thread, before run() returns. Empty arrays send every
        // permission through the held check in onResult.
        if (missing.isEmpty()) {
            onResult(new String[0], new int[0]);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        fragment.missing = missing.toArray(new String[0]);
        // A headless fragment receives the result, so the activity does not have to forward it.
        // commitAllowingStateLoss lets run() be called after the activity saved its state.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    private void onResult(String[] asked, int[] results) {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> rationale = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        ArrayList<String> allDenied = new ArrayList<>();
        for (String permission : permissions) {
            // A permission not in the answer, because it was held before or was not asked for, is
            // checked again.
            int i = Arrays.asList(asked).indexOf(permission);
            // An empty results array, as when the request was interrupted, counts as refused.
            boolean held = i < 0
                    ? Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
                    : i < results.length && results[i] == PackageManager.PERMISSION_GRANTED;
            if (held) {
                granted.add(permission);
                continue;
            }
            allDenied.add(permission);
            // After a refusal, true means the dialog can still be shown. False means the user
            // chose not to be asked again.
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                rationale.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (!allDenied.isEmpty()) {
            // The default text appears only when at least one permission is refused for good.
            String tips = onTips(REQUEST_CODE, allDenied, !denied.isEmpty());
            if (tips != null) {
                Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
            }
        }
        // The last list is a new copy of all permissions, so the receiver may change it.
        onComplete(granted, rationale, denied, allDenied, new ArrayList<>(Arrays.asList(permissions)));
    }

    /**
     * The outcome.
     *
     * @param granted              permissions held now
     * @param rationale            refused, but they may be asked for again
     * @param denied               refused for good: only the system settings can grant them
     * @param aoPermission         all refused ones (rationale and denied)
     * @param aoListenerPermission all permissions that were asked for
     */
    protected void onComplete(ArrayList<String> granted, ArrayList<String> rationale, ArrayList<String> denied,
                              ArrayList<String> aoPermission, ArrayList<String> aoListenerPermission) {
    }

    /**
     * The text shown to the user when permissions were refused, or null for none. By default it
     * reminds the user to grant in the settings those that can no longer be asked for.
     *
     * @param remind whether some were refused for good
     */
    protected String onTips(int requestCode, ArrayList<String> denied, boolean remind) {
        if (!remind) {
            return null;
        }
        StringBuilder names = new StringBuilder();
        for (String permission : denied) {
            // Only the part after the last dot is shown, so "android.permission.CAMERA" becomes
            // "CAMERA". Names are joined with "、".
            names.append(names.length() == 0 ? "" : "、").append(permission.substring(permission.lastIndexOf('.') + 1));
        }
        return "缺少权限（" + names + "），请在系统设置中为应用开启";
    }

    /**
     * Asks the system for the permissions and hands the answer back; removes itself after.
     */
    public static class RequestFragment extends Fragment {

        /**
         * Set only by run(). A fragment the system recreates is built through the no-arg
         * constructor, so both fields are null then.
         */
        UsesPermission owner;
        String[] missing;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated after the activity was rebuilt: it removes itself without asking.
            if (owner == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Removed whatever the code, so each fragment answers one request only.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (requestCode == REQUEST_CODE && owner != null) {
                owner.onResult(permissions, grantResults);
            }
        }
    }
}
