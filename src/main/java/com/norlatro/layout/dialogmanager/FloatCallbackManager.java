package com.norlatro.layout.dialogmanager;

import android.content.Intent;

import com.norlatro.layout.callback.InputListener;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.callback.WebPicSelectCallBack;

/**
 * Holds the float ball's and the personal centre's listeners.
 */
public class FloatCallbackManager {
    private static FloatCallbackManager instance;

    /** The red dot of the personal centre's menu entry (set by the centre's activity). */
    private PointVisibilityCallBack buoyShowCallback;
    /** The red dot of the settings row on the personal centre's home page. */
    private PointVisibilityCallBack redDotShowCallback;
    private InputListener inputListener;
    private InputListener childInputListener;
    private WebPicSelectCallBack webPicSelectCallBack;
    private ActivityResultListener activityResultListener;
    private ActivityResultListener childActivityResultListener;

    /** Receives the results of the activities a page of the personal centre starts. */
    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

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

    public void setPointVisibilityCallBack(PointVisibilityCallBack callBack) {
        this.buoyShowCallback = callBack;
    }

    public PointVisibilityCallBack getRedDotShowCallback() {
        return redDotShowCallback;
    }

    public void setChildPointVisibilityCallBack(PointVisibilityCallBack callBack) {
        this.redDotShowCallback = callBack;
    }

    public InputListener getInputListener() {
        return inputListener;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public InputListener getChildInputListener() {
        return childInputListener;
    }

    public void setChildInputListener(InputListener childInputListener) {
        this.childInputListener = childInputListener;
    }

    public void setWebPicSelectCallBack(WebPicSelectCallBack webPicSelectCallBack) {
        this.webPicSelectCallBack = webPicSelectCallBack;
    }

    public ActivityResultListener getActivityResultListener() {
        return activityResultListener;
    }

    public ActivityResultListener getChildActivityResultListener() {
        return childActivityResultListener;
    }
}
