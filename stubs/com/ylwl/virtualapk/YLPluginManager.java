/*
 * Stand-in for the plug-in host (a VirtualAPK-style loader that can run the csdk as a plug-in
 * APK with its own assets). Plain: no plug-in is loaded here, so it answers with the host app's
 * own assets, which is what its callers fall back to.
 */
package com.ylwl.virtualapk;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class YLPluginManager {

    private static final YLPluginManager INSTANCE = new YLPluginManager();

    public static YLPluginManager getInstance() {
        return INSTANCE;
    }

    public AssetManager getAssets(Context context) {
        return context.getAssets();
    }

    /** The named settings file from the assets; throws when there is none. */
    public InputStream getAssetsConfigParameter(Context context, String name) throws IOException {
        return context.getAssets().open(name);
    }
}
