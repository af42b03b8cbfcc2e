/*
 * Copies the resource APK out of the assets, registers it with PUDApi.initResLoader, and then uses
 * ReflectResource to inflate a layout and look up a widget and an ID by name. The checks show that
 * the widget found is a TextView and that its parent is the view that findViewById returns for the
 * ID resolved from the other name.
 */
package com.raldanor.resloader;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.raldanor.PUDApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReflectResourceTest {

    @Test
    public void inflatesLayoutAndFindsWidgetFromResourceApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // unpacked from the assets as MixSDK does, then recorded as MixSDK.auth records it
        File apk = new File(app.getFilesDir(), "NorlaTroRes.apk");
        Files.copy(app.getAssets().open("NorlaTroRes.apk"), apk.toPath());
        PUDApi.initResLoader(app, apk.getPath(), "com.norlatro.res", null, false, null, null);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectResource res = ReflectResource.getInstance(activity);
        View view = res.getLayoutView("mixsdk_dialog_loading");
        View message = res.getWidgetView(view, "mixsdk_loading_tv_msg");
        assertTrue(message instanceof TextView);
        // A lookup by name and a lookup by the resolved ID must both reach the same container
        // view.
        assertEquals(view.findViewById(res.getWidgetViewID("mixsdk_laoding_content")), message.getParent());
    }
}
