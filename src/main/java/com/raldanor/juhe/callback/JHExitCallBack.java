package com.raldanor.juhe.callback;

/**
 * Called when the player confirmed leaving the game ({@code IOther.exit}).
 */
public interface JHExitCallBack {

    /**
     * Has no cancel counterpart, so staying in the game is not reported.
     */
    void onExit();
}
