/*
 * Copies the resource APK out of the assets and registers it with PUDApi.initResLoader, then opens
 * DataTimeSelectUtil's date picker on a Robolectric activity. findWheels walks the dialog's view
 * tree to collect the year, month and day NumberPickers in layout order. The test moves the
 * wheels, presses cancel or confirm through buttons found by name with ReflectResource, and
 * records each callback string, which shows that only confirm reports a date.
 */
package com.norlatro.layout.util;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.raldanor.PUDApi;
import com.raldanor.resloader.ReflectResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataTimeSelectUtilTest {

    /**
     * NumberPicker is checked before ViewGroup because NumberPicker is itself a LinearLayout.
     * Without that order the search would go into its inner children and miss the wheel, and since
     * the search is depth-first in child order, index 0 is year, 1 month, 2 day.
     */
    private static void findWheels(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    @Test
    public void timePickerReportsTheChosenDateOnConfirmOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "NorlaTroRes.apk");
        // Without REPLACE_EXISTING this copy throws FileAlreadyExistsException if the file is
        // already in the files directory.
        Files.copy(app.getAssets().open("NorlaTroRes.apk"), apk.toPath());
        // The loader must be registered before the picker inflates its layout from the resource
        // APK.
        PUDApi.initResLoader(app, apk.getPath(), "com.norlatro.res", null, false, null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        DataTimeSelectUtil util = new DataTimeSelectUtil(activity);
        final List<String> results = new ArrayList<>();
        util.setSelectCallback(new DataTimeSelectUtil.SelectCallback() {
            @Override
            public void selectTime(String result) {
                results.add(result);
            }

            @Override
            public void selectAddress(String result) {
                results.add("address " + result);
            }
        });
        util.showTimePicker("2000-01-15");
        assertTrue(util.timePicker.getDialog().isShowing());
        ViewGroup picker = util.timePicker.getDialogContainerLayout();
        List<NumberPicker> wheels = new ArrayList<>();
        findWheels(picker, wheels);
        assertEquals(3, wheels.size());
        // year, month, day as the wheels show them (each row with its unit)
        assertEquals("2000年", wheels.get(0).getDisplayedValues()[wheels.get(0).getValue()]);
        assertEquals("15日", wheels.get(2).getDisplayedValues()[wheels.get(2).getValue()]);

        ReflectResource res = ReflectResource.getInstance(activity);
        // Moving the month and then cancelling must leave the results empty and close the dialog.
        wheels.get(1).setValue(6);
        res.getWidgetView(picker, "mixsdk_id_btn_cancel").performClick();
        assertTrue(results.isEmpty());
        assertFalse(util.timePicker.getDialog().isShowing());

        // A new show builds a new container, so the wheels are collected again instead of reusing
        // the old references.
        util.showTimePicker("2000-01-15");
        picker = util.timePicker.getDialogContainerLayout();
        wheels.clear();
        findWheels(picker, wheels);
        // The year wheel moves three rows from 2000, giving 2003. The month and day values are row
        // indexes one below the number shown: 4 gives "05" and 19 gives "20", which together make
        // "2003-05-20".
        wheels.get(0).setValue(wheels.get(0).getValue() + 3);
        wheels.get(1).setValue(4);
        wheels.get(2).setValue(19);
        res.getWidgetView(picker, "mixsdk_id_btn_confirm").performClick();
        assertEquals(1, results.size());
        assertEquals("2003-05-20", results.get(0));
    }
}
