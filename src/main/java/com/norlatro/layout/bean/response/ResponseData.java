package com.norlatro.layout.bean.response;

/**
 * Encrypted reply envelope {"responseData": cipher}.
 */
public class ResponseData {
    /**
     * Holds the cipher text as received. It must be decrypted before the inner JSON can be parsed.
     */
    private String responseData;

    public String getResponseData() {
        return responseData;
    }
}
