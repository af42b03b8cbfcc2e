/*
 * Holds one page of messages together with a total and a customer-service link. Its fields are
 * private and have no setters, so they are filled reflectively, as by a JSON library, or keep
 * their defaults: total 0, list and link null.
 */
package com.norlatro.layout.bean;

import java.util.List;

/**
 * One page of the ban/cancellation messages and the customer-service link.
 */
public class BannedMessageBean {
    /**
     * An absent value reads as 0, which cannot be told apart from a real zero.
     */
    private int total;
    /**
     * Null rather than empty when absent. The getter returns this same list, so a caller's edits
     * change the bean.
     */
    private List<BannedMessageInfo> bannedMessageInfoList;
    private CustomerService customerService;

    public int getTotal() {
        return total;
    }

    public List<BannedMessageInfo> getBannedMessageInfoList() {
        return bannedMessageInfoList;
    }

    public CustomerService getCustomerService() {
        return customerService;
    }

    /**
     * bannedStatus: "3" permanent ban, "4"/"5"/"6" cancellation results.
     */
    public static class BannedMessageInfo {
        /**
         * Every field is kept as the text received, and no time or status is parsed here.
         */
        private String bannedTime;
        private String bannedStatus;
        private String bannedReason;
        private String serviceName;
        private String roleName;
        private String expireTime;

        public String getBannedTime() {
            return bannedTime;
        }

        public String getBannedStatus() {
            return bannedStatus;
        }

        public String getBannedReason() {
            return bannedReason;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getExpireTime() {
            return expireTime;
        }
    }

    /**
     * A label and its address, read-only like the enclosing bean.
     */
    public static class CustomerService {
        private String linkName;
        private String urlLink;

        public String getLinkName() {
            return linkName;
        }

        public String getUrlLink() {
            return urlLink;
        }
    }
}
