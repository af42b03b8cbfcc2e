/*
 * Pairs a user name with a selection flag kept as a String; only the flag can change after
 * construction, since username has no setter.
 */
package com.norlatro.layout.bean;

public class UserName {
    private String username;
    private String isSelect;

    public String getUsername() {
        return username;
    }

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }

    public UserName(String username, String isSelect) {
        this.username = username;
        this.isSelect = isSelect;
    }
}
