package com.norlatro.layout.bean;

/**
 * A user or privacy agreement: its page and the time it was last changed.
 */
public class AgreementInfo {
    private String url;
    /**
     * Kept as the server's string and not parsed into a time.
     */
    private String updatedAt;

    public String getUrl() {
        return url;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
