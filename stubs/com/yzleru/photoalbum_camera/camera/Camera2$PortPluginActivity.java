/*
 * Stand-in for the photo library's camera screen (a device that can't be had here). It "takes" one
 * picture at once: a plain grey frame saved as a JPEG in the device's Pictures folder, and returns
 * it the way the library does: result 2000 with the file's path under "extra_result_items".
 */
package com.yzleru.photoalbum_camera.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Camera2$PortPluginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(photo);
            try {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            setResult(2000, new Intent().putExtra("extra_result_items", photo.getAbsolutePath()));
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
