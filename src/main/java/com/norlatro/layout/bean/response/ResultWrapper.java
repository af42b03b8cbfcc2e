/*
 * Generic reply envelope in which T is the type of the data payload. state, the messages and data
 * have setters, so a reply can also be built in code, while error_code and inLimit can only be
 * read.
 */
package com.norlatro.layout.bean.response;

/**
 * Platform reply: {"state":"0","errMsg":…,"errcMsg":…,"data":{…}}, state "0" = success. Optional
 * keys: error_code (any value = failure), inLimit ("1" = captcha needed), accessToken.
 * account and localHostURL are set locally by ServerApi, never parsed.
 */
public class ResultWrapper<T> {
    private String state;
    private String errMsg;
    private String errcMsg;
    /**
     * A subclass that extends the raw type, as DeepCreateResponse does, leaves T as Object, so
     * getData gives no typed payload there.
     */
    private T data;
    private String error_code;
    private String inLimit;
    private String accessToken;
    /**
     * transient, so Java serialization and Gson's default field mapping both skip it; it never
     * goes into or comes out of the JSON.
     */
    private transient String account;
    private transient String localHostURL;

    /**
     * state is a String, so a success check must compare against the text "0", not a number; a
     * missing key leaves it null.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrcMsg() {
        return errcMsg;
    }

    public void setErrcMsg(String errcMsg) {
        this.errcMsg = errcMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getError_code() {
        return error_code;
    }

    public String getInLimit() {
        return inLimit;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getLocalHostURL() {
        return localHostURL;
    }

    public void setLocalHostURL(String localHostURL) {
        this.localHostURL = localHostURL;
    }
}
