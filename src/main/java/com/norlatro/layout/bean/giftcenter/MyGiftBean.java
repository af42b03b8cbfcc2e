/*
 * Has the same shape as GiftCenterBean, a total plus a list. Its nested GiftInfo instead carries a
 * code and a method rather than content, counts and a received flag.
 */
package com.norlatro.layout.bean.giftcenter;

import java.util.List;

public class MyGiftBean {
    private int total;
    private List<GiftInfo> giftBeanList;

    public int getTotal() {
        return total;
    }

    public List<GiftInfo> getGiftBeanList() {
        return giftBeanList;
    }

    /**
     * Shares its simple name with GiftCenterBean.GiftInfo, so an import must name the right outer
     * class.
     */
    public static class GiftInfo {
        private String giftId;
        private String giftName;
        private String giftCode;
        private String giftEndTime;
        private String giftMethod;

        public String getGiftId() {
            return giftId;
        }

        public String getGiftName() {
            return giftName;
        }

        public String getGiftCode() {
            return giftCode;
        }

        public String getGiftEndTime() {
            return giftEndTime;
        }

        public String getGiftMethod() {
            return giftMethod;
        }
    }
}
