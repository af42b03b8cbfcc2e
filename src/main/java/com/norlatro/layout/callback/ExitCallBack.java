package com.norlatro.layout.callback;

/**
 * Called when the player confirms leaving the game.
 */
public interface ExitCallBack {
    /**
     * Returns nothing, so an implementation cannot pass anything back to the caller.
     */
    void onExit();
}
