package com.norlatro.layout.callback.function;

/**
 * Chosen address text and the index code of its parts.
 */
public interface SelectAddressCallBack {
    /**
     * Two strings for one choice; code indexes the parts that address spells out.
     */
    void onSelectAddressResult(String address, String code);
}
