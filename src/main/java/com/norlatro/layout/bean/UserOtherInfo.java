/*
 * Read-only holder of a secondary email and address; it has no setters and no constructor.
 */
package com.norlatro.layout.bean;

public class UserOtherInfo {
    private String other_email;
    private String other_address;

    public String getOther_email() {
        return other_email;
    }

    public String getOther_address() {
        return other_address;
    }
}
