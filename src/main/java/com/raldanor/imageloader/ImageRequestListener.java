package com.raldanor.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Told on the main thread how a load ended. Returning true means the listener showed the result
 * itself; with false the loader sets it on the ImageView.
 */
public interface ImageRequestListener {

    /**
     * @param localPath the image file on this device (the downloaded copy for a URL)
     */
    boolean onResourceReady(String localPath, Bitmap bitmap);

    /**
     * @param errorDrawable the placeholder given to loadImage, or null
     */
    boolean onLoadFailed(Drawable errorDrawable);
}
