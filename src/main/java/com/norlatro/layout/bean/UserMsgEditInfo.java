/*
 * Holds the five profile strings a player edits: image, nickname, birthday, email and address.
 * Each field has a plain getter and setter with no checks, so null, empty or badly formatted
 * values pass through unchanged.
 */
package com.norlatro.layout.bean;

/**
 * Changes to the player's profile sent by ServerApi.updateUserInfo (not parsed).
 */
public class UserMsgEditInfo {
    /**
     * No field has a default, so any field never set stays null; whoever sends a partial edit must
     * decide what a null field means.
     */
    private String image;
    private String nickname;
    private String birthday;
    private String email;
    private String address;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
