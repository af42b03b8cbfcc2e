package com.norlatro.layout.dialogmanager;

import com.norlatro.layout.callback.PointVisibilityCallBack;

/**
 * Holds the float ball's and the personal centre's listeners.
 */
public class FloatCallbackManager {
    private static FloatCallbackManager instance;

    private PointVisibilityCallBack buoyShowCallback;
    private PointVisibilityCallBack redDotShowCallback;

    private FloatCallbackManager() {
    }

    public static FloatCallbackManager getInstance() {
        if (instance == null) {
            instance = new FloatCallbackManager();
        }
        return instance;
    }

    public PointVisibilityCallBack getBuoyShowCallback() {
        return buoyShowCallback;
    }

    public PointVisibilityCallBack getRedDotShowCallback() {
        return redDotShowCallback;
    }
}
