package com.norlatro.layout.callback;

/**
 * Slot for a web page's picture selection; the tree only ever clears it.
 */
public interface WebPicSelectCallBack {
}
