package com.norlatro.layout.bean;

/**
 * "1" = the user agreement / privacy policy changed since the player last saw it.
 */
public class Protocol {
    /**
     * Both are strings and null when the reply omits them, so compare with "1".
     */
    private String user;
    private String privacy;

    public String getUser() {
        return user;
    }

    public String getPrivacy() {
        return privacy;
    }
}
