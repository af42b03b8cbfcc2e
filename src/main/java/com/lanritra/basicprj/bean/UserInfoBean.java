/*
 * Carries the login token and username. The token can be set but only the username has a getter
 * here.
 */
package com.lanritra.basicprj.bean;

/**
 * The user the server's login returned.
 */
public class UserInfoBean {
    private String token;
    private String username;

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
