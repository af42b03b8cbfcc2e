/*
 * Declares the hooks a lifecycle plug-in receives: two for the Application and the Activity
 * lifecycle callbacks, each given the Activity. It also receives the activity result, new intent,
 * restart, permission result, configuration change and back press.
 */
package com.raldanor.juhe.face;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Channel plug-in: application and activity lifecycle (plug-in type 5).
 */
public interface IAppLife {

    void appAttachBaseContext(Application application, Context context);

    void appOnCreate(Application application);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onRestart(Activity activity);

    /**
     * Takes the Application rather than an Activity.
     */
    void onConfigurationChanged(Application application, Configuration newConfig);

    /**
     * Gets no argument, so the plug-in is not told which activity received the press.
     */
    void onBackPressed();

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
