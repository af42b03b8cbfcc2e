/*
 * Immutable pair of user name and token, each set once in the constructor and exposed only through
 * getters.
 */
package com.dranolix.gamesdk.model.params;

public class OUniUserInfo {
    private String userName;
    private String token;

    public OUniUserInfo(String userName, String token) {
        this.userName = userName;
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
