package com.norlatro.layout.bean.response;

/**
 * Reply of the JH (aggregate) login; RequestTask hands it to onSuccess whole.
 */
public class DeepLoginResponse extends ResultWrapper {
    /**
     * username and token sit at the top level of the reply, next to state.
     */
    private String username;
    private String token;

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
