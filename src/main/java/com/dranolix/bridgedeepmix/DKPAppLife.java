/*
 * Connects the host framework's application and activity lifecycle callbacks to DKPSDK. Only three
 * hooks do any work. Application creation goes to DKPSDK.onAppCreate, and each activity's resume
 * and pause show and close the float view through DKPSDK, which calls MixSDK.onResume and
 * MixSDK.onPause. Every other hook has an empty body, so those events go nowhere here.
 */
package com.dranolix.bridgedeepmix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.raldanor.juhe.face.IAppLife;

public class DKPAppLife implements IAppLife {
    @Override
    public void appAttachBaseContext(Application application, Context context) {

    }

    @Override
    public void appOnCreate(Application application) {
        DKPSDK.getInstance().onAppCreate(application);
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Pairs with onPause below: each resume shows the float view for this activity, and each
        // pause closes it again.
        DKPSDK.getInstance().showFloatView(activity);

    }

    @Override
    public void onPause(Activity activity) {
        DKPSDK.getInstance().closeFloatView(activity);

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
