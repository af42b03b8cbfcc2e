/*
 * Reply envelope that carries the server's token and username. state and errcMsg come from
 * ResultWrapper.
 */
package com.lanritra.basicprj.bean.response;

public class LoginResponse extends ResultWrapper {
    private String token;
    private String username;

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }
}
