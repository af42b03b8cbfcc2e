package com.norlatro.layout.bean.welfare;

/**
 * Result of a welfare application; code "1" = back and continue, "2" = back.
 */
public class FailPublicBean {
    /**
     * Held as text: compare it with "1" or "2" as Strings. Any other value, including null,
     * matches neither.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
