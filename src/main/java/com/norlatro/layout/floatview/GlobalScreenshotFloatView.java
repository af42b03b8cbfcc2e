package com.norlatro.layout.floatview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

/**
 * Saves what a view shows as a picture in the device's gallery.
 */
public class GlobalScreenshotFloatView {

    public interface OverListener {
        void onOver(boolean isSuccess);
    }

    private final Context mContext;

    public GlobalScreenshotFloatView(Context context) {
        this.mContext = context;
    }

    /**
     * Draws the view into a bitmap and inserts it into the gallery; the listener hears whether
     * that worked.
     */
    public void takeScreenshot(View view, OverListener listener, boolean statusBar, boolean navigationBar) {
        boolean saved;
        try {
            // A view that has not been laid out has zero width or height. createBitmap then
            // throws, and the listener hears false.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // insertImage returns null when the gallery insert fails, which also counts as
            // failure.
            saved = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap,
                    "screenshot_" + System.currentTimeMillis(), null) != null;
        } catch (Exception e) {
            e.printStackTrace();
            saved = false;
        }
        // Called exactly once, on the caller's thread. The listener must not be null.
        listener.onOver(saved);
    }
}
