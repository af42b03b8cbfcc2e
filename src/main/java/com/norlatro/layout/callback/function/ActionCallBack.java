package com.norlatro.layout.callback.function;

/**
 * Generic result: code 1 success, 2 failure, 3 cancelled or other; data depends on the caller.
 */
public interface ActionCallBack {
    /**
     * Check code before casting data, because each caller puts a different type in it.
     */
    void onActionResult(int code, Object data);
}
