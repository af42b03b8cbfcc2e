package com.lanritra.basicprj.bean.response;

/**
 * The user id the server gives for a channel token.
 */
public class BeforeLoginInfoBean {
    /**
     * The two ids are separate fields, and neither falls back to the other here.
     */
    private String userId;
    private String uid;

    public String getUserId() {
        return userId;
    }

    public String getUid() {
        return uid;
    }
}
