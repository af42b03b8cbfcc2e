/*
 * Read-only pair of a gift key and a gift method string; it has no setters or constructor.
 */
package com.norlatro.layout.bean.giftcenter;

public class GetGiftBean {
    private String giftKey;
    private String giftMethod;

    public String getGiftKey() {
        return giftKey;
    }

    public String getGiftMethod() {
        return giftMethod;
    }
}
