/*
 * Read-only detail of a single gift: name, content, start and end times, key, method, number and a
 * received flag.
 */
package com.norlatro.layout.bean.giftcenter;

public class GiftDetailsBean {
    private String giftName;
    private String giftContent;
    /**
     * Start and end times are plain Strings with no format enforced here.
     */
    private String giftStartTime;
    private String giftEndTime;
    private String giftKey;
    private String giftMethod;
    private String giftNumber;
    /**
     * Primitive boolean, so it reads false when no value has been set.
     */
    private boolean receiveGift;

    public String getGiftName() {
        return giftName;
    }

    public String getGiftContent() {
        return giftContent;
    }

    public String getGiftStartTime() {
        return giftStartTime;
    }

    public String getGiftEndTime() {
        return giftEndTime;
    }

    public String getGiftKey() {
        return giftKey;
    }

    public String getGiftMethod() {
        return giftMethod;
    }

    public String getGiftNumber() {
        return giftNumber;
    }

    public boolean isReceiveGift() {
        return receiveGift;
    }
}
