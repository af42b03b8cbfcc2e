package com.norlatro.layout.dialogmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlatro.layout.activity.PayCenter$TransPluginActivity;
import com.norlatro.layout.bean.PreOrderInfo;

/**
 * Opens the links the SDK's adverts and pages point at.
 */
public class LinkOpener {

    /**
     * Opens the link in the system's browser.
     */
    public static void openLink(Context context, String title, String url, boolean isPort, int fromWhere, boolean showCloseAll) {
        // A null context or an empty URL does nothing.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no app can handle the link, the exception is only logged and nothing opens.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the personal centre (the float menu's pages), its menu in the bundle.
     */
    public static void openPage(Activity activity, Bundle bundle) {
        Intent intent = new Intent();
        // The activity is named by a string, so renaming it breaks this only at run time.
        intent.setClassName(activity, "com.norlatro.layout.activity.Float$TransPluginActivity");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Opens the pay centre for a pre-created order.
     */
    public static void openPayPage(Activity activity, PreOrderInfo preOrderInfo) {
        Intent intent = new Intent(activity, PayCenter$TransPluginActivity.class);
        intent.putExtra("pre_order_info", preOrderInfo);
        activity.startActivity(intent);
    }
}
