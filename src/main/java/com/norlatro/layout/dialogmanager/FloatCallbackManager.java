/*
 * Holds, for the whole process, the listeners that float-ball and personal-centre pages leave for
 * each other: one side stores a listener through a setter, and the other fetches it with the
 * getter and calls it. The instance is created on the first getInstance and held statically. Every
 * field is a single slot, so a later set replaces an earlier one, and a getter returns null until
 * something is set.
 */
package com.norlatro.layout.dialogmanager;

import android.content.Intent;

import com.norlatro.layout.callback.InputListener;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.callback.WebPicSelectCallBack;
import com.norlatro.layout.callback.function.ActionCallBack;

/**
 * Holds the float ball's and the personal centre's listeners.
 */
public class FloatCallbackManager {
    private static FloatCallbackManager instance;

    /** The red dot of the personal centre's menu entry (set by the centre's activity). */
    private PointVisibilityCallBack buoyShowCallback;
    /** The red dot of the settings row on the personal centre's home page. */
    private PointVisibilityCallBack redDotShowCallback;
    /**
     * Input and activity-result listeners each have a top-level slot and a child slot; the slots
     * are independent, so setting one never touches the other.
     */
    private InputListener inputListener;
    private InputListener childInputListener;
    private WebPicSelectCallBack webPicSelectCallBack;
    private ActivityResultListener activityResultListener;
    private ActivityResultListener childActivityResultListener;
    /** The red dots of the welfare distribution page's two tabs. */
    private PointVisibilityCallBack ffzPointCallBack;
    private PointVisibilityCallBack ffsbPointCallBack;
    /** Refresh the welfare issue lists after a claim. */
    private ActionCallBack primaryCallback;
    private ActionCallBack secondaryCallback;

    /** Receives the results of the activities a page of the personal centre starts. */
    public interface ActivityResultListener {
        /**
         * Takes the same parameters as Activity.onActivityResult, so an activity can pass its own
         * arguments straight through.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private FloatCallbackManager() {
    }

    /**
     * Created on the first call and reused after that, so every page sees the same slots.
     */
    public static FloatCallbackManager getInstance() {
        if (instance == null) {
            instance = new FloatCallbackManager();
        }
        return instance;
    }

    public PointVisibilityCallBack getBuoyShowCallback() {
        return buoyShowCallback;
    }

    /**
     * Replaces whatever listener was there; setting null removes the red-dot listener, and later
     * getBuoyShowCallback calls return null.
     */
    public void setBuoyShowCallback(PointVisibilityCallBack callBack) {
        this.buoyShowCallback = callBack;
    }

    public PointVisibilityCallBack getRedDotShowCallback() {
        return redDotShowCallback;
    }

    public void setRedDotShowCallback(PointVisibilityCallBack callBack) {
        this.redDotShowCallback = callBack;
    }

    /**
     * Returns null when no page has registered, so callers need a null check before invoking.
     */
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

    public void setChildActivityResultListener(ActivityResultListener childActivityResultListener) {
        this.childActivityResultListener = childActivityResultListener;
    }

    public PointVisibilityCallBack getFfzPointCallBack() {
        return ffzPointCallBack;
    }

    /**
     * The two welfare tab dots are kept apart: the ffz and ffsb setters each replace only their
     * own slot.
     */
    public void setFfzPointCallBack(PointVisibilityCallBack ffzPointCallBack) {
        this.ffzPointCallBack = ffzPointCallBack;
    }

    public PointVisibilityCallBack getFfsbPointCallBack() {
        return ffsbPointCallBack;
    }

    public void setFfsbPointCallBack(PointVisibilityCallBack ffsbPointCallBack) {
        this.ffsbPointCallBack = ffsbPointCallBack;
    }

    public ActionCallBack getPrimaryCallback() {
        return primaryCallback;
    }

    /**
     * Replaces the earlier refresher; only the most recently set primary listener is returned.
     */
    public void setPrimaryCallback(ActionCallBack primaryCallback) {
        this.primaryCallback = primaryCallback;
    }

    public ActionCallBack getSecondaryCallback() {
        return secondaryCallback;
    }

    public void setSecondaryCallback(ActionCallBack secondaryCallback) {
        this.secondaryCallback = secondaryCallback;
    }
}
