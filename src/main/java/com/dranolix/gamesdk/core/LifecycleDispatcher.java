/*
 * Forwards each application and activity lifecycle event to the plug-in loaded for TYPE_APPLIFE,
 * passing the arguments through unchanged. init has to run before the events that should be
 * forwarded. Until then, or when no plug-in is named, every method is a silent no-op, so calls
 * made too early are lost rather than queued.
 */
package com.dranolix.gamesdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.manager.ConfigLoader;
import com.raldanor.juhe.face.IAppLife;

/**
 * Hands the application and activity lifecycle on to the app-life plug-in, one call for one.
 */
public class LifecycleDispatcher {
    private static LifecycleDispatcher instance;
    /**
     * Set only by init; null means nothing is forwarded.
     */
    private IAppLife appLife;

    public static synchronized LifecycleDispatcher getInstance() {
        if (instance == null) {
            instance = new LifecycleDispatcher();
        }
        return instance;
    }

    public void init() {
        appLife = (IAppLife) ConfigLoader.getInstance().getPlugin(OUniConstants.TYPE_APPLIFE);
    }

    /**
     * Application-level hooks reach the plug-in only if init has already run when
     * attachBaseContext fires, because nothing here replays missed events.
     */
    public void appAttachBaseContext(Application application, Context context) {
        if (appLife != null) appLife.appAttachBaseContext(application, context);
    }

    public void appOnCreate(Application application) {
        if (appLife != null) appLife.appOnCreate(application);
    }

    public void onCreate(Activity activity) {
        if (appLife != null) appLife.onCreate(activity);
    }

    public void onStart(Activity activity) {
        if (appLife != null) appLife.onStart(activity);
    }

    public void onResume(Activity activity) {
        if (appLife != null) appLife.onResume(activity);
    }

    public void onPause(Activity activity) {
        if (appLife != null) appLife.onPause(activity);
    }

    public void onStop(Activity activity) {
        if (appLife != null) appLife.onStop(activity);
    }

    public void onRestart(Activity activity) {
        if (appLife != null) appLife.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        if (appLife != null) appLife.onDestroy(activity);
    }

    /**
     * Request and result codes are passed on as received, so the plug-in has to tell its own
     * requests apart.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (appLife != null) appLife.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (appLife != null) appLife.onNewIntent(activity, intent);
    }

    /**
     * Takes the Application, not an activity, so the plug-in sees configuration changes at app
     * level.
     */
    public void onConfigurationChanged(Application application, Configuration configuration) {
        if (appLife != null) appLife.onConfigurationChanged(application, configuration);
    }

    /**
     * Takes no activity, unlike the other activity hooks.
     */
    public void onBackPressed() {
        if (appLife != null) appLife.onBackPressed();
    }

    /**
     * Permission results go to the plug-in whole; nothing here reads grantResults.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (appLife != null) appLife.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
