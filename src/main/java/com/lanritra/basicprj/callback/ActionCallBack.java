package com.lanritra.basicprj.callback;

/**
 * Result of one action: type 1 success, 2 failure, 3 cancel, 4 still checking, 5 the channel has
 * no exit screen of its own.
 */
public interface ActionCallBack {
    void onActionResult(int type, Object object);
}
