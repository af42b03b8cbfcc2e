/*
 * Lists gift-centre entries, each a read-only GiftInfo with id, name, content, end time, a
 * received flag and two counts, next to a separate total.
 */
package com.norlatro.layout.bean.giftcenter;

import java.util.List;

public class GiftCenterBean {
    /**
     * total is its own field and is never tied to giftBeanList, so a caller must not assume it
     * equals the list's size.
     */
    private int total;
    private List<GiftInfo> giftBeanList;

    public int getTotal() {
        return total;
    }

    public List<GiftInfo> getGiftBeanList() {
        return giftBeanList;
    }

    public static class GiftInfo {
        private String giftId;
        private String giftName;
        private String giftContent;
        private String giftEndTime;
        /**
         * Primitive boolean, so it reads false whenever no value has been set.
         */
        private boolean receiveGift;
        /**
         * giftNumber and giftTotal are Strings, so any arithmetic on them needs parsing and
         * handling of null or non-numeric text.
         */
        private String giftNumber;
        private String giftTotal;

        public String getGiftId() {
            return giftId;
        }

        public String getGiftName() {
            return giftName;
        }

        public String getGiftContent() {
            return giftContent;
        }

        public String getGiftEndTime() {
            return giftEndTime;
        }

        public boolean isReceiveGift() {
            return receiveGift;
        }

        public String getGiftNumber() {
            return giftNumber;
        }

        public String getGiftTotal() {
            return giftTotal;
        }
    }
}
