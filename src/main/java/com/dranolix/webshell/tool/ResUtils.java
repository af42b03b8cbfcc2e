/*
 * Opens an asset by name through AssetManager and decodes it into a Drawable. The stream is closed
 * once decoding finishes, whether decoding succeeds or throws.
 */
package com.dranolix.webshell.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Images from the app's assets; null when the asset is missing.
 */
public class ResUtils {
    public static Drawable getAssetsDrawable(Context context, String name) {
        InputStream in = getAssetsInputStream(context, name);
        // A missing asset has already been logged by getAssetsInputStream, so null is returned
        // without trying to decode.
        if (in == null) return null;
        try {
            // createFromStream returns null when the bytes are not a decodable image. The second
            // argument is only the source name.
            return Drawable.createFromStream(in, name);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static InputStream getAssetsInputStream(Context context, String name) {
        try {
            return context.getAssets().open(name);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
