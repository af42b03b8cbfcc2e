package com.lanritra.basicprj.callback;

/**
 * The game's exit listener.
 */
public interface ExitCallBack {
    void exitSuccess();

    void exitCancel();

    void exitFail(int code, String msg);
}
