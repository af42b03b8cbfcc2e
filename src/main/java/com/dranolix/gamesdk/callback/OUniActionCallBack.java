package com.dranolix.gamesdk.callback;

/**
 * Result of an SDK step such as the update check: code 1 means go on.
 */
public interface OUniActionCallBack {
    /**
     * result may be null; VersionManager passes null with code 1.
     */
    void onActionResult(int code, Object result);
}
