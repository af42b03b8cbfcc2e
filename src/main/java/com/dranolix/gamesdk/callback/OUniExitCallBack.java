/*
 * Called by GameSessionManager.exit, directly when no channel plug-in is loaded.
 */
package com.dranolix.gamesdk.callback;

public interface OUniExitCallBack {
    void onExit();
}
