package com.norlatro.layout.util;

import android.app.Activity;
import android.view.View;

import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.raldanor.permission_new.UsesPermission;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Runtime permission requests; the callback gets 1 when every permission was granted, else 2.
 */
public class PermissionUtils {

    public static void requestPermissions(Activity activity, String[] permissions, ActionCallBack callBack) {
        requestPermissions(activity, permissions, callBack, false);
    }

    /**
     * suppressTips: no hint about denied permissions is shown.
     */
    public static void requestPermissions(Activity activity, final String[] permissions, final ActionCallBack callBack,
                                          final boolean suppressTips) {
        new UsesPermission(activity, activity.getApplicationContext(), permissions) {
            @Override
            protected void onComplete(ArrayList<String> granted, ArrayList<String> rationale, ArrayList<String> denied,
                                      ArrayList<String> aoPermission, ArrayList<String> aoListenerPermission) {
                // super runs first so the library's own completion handling is kept.
                super.onComplete(granted, rationale, denied, aoPermission, aoListenerPermission);
                // The result is 1 only when every requested permission is in granted. A null
                // granted list counts as refused.
                boolean all = granted != null && granted.containsAll(Arrays.asList(permissions));
                callBack.onActionResult(all ? 1 : 2, null);
            }

            @Override
            protected String onTips(int requestCode, ArrayList<String> denied, boolean remind) {
                // Returning null for the tip text means no hint is shown.
                return suppressTips ? null : super.onTips(requestCode, denied, remind);
            }
        }.run();
    }

    /**
     * Asks first in the permission dialog (OptionDialog), which then requests permissions[0]:
     * 1 when it was granted, 2 when refused or the dialog was declined.
     */
    public static void requestPermission(Activity activity, String[] permissions, final ActionCallBack callBack) {
        // Only permissions[0] is used. An empty array throws ArrayIndexOutOfBoundsException.
        DialogManager2.getInstance().showOptionDialog(activity, permissions[0], false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first listener reports 2 and the second reports 1.
                callBack.onActionResult(2, null);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onActionResult(1, null);
            }
        });
    }
}
