/*
 * Stand-in for the wsdk channel SDK's Application (com.sum.wsdk), which can't be had here. The
 * channel SDK's own start-up is not rebuilt: this is a plain Application for the app's
 * Application (CsdkApplication, OUniApplication) to extend.
 */
package com.sum.wsdk;

import android.app.Application;

public class WSdkApplication extends Application {
}
