package com.norlatro.layout.request;

/**
 * The reply of the account check before a cancellation: the code the next step sends back.
 */
public class AccountCheckResponse {
    /**
     * There is no setter. It stays null when the reply carries no code.
     */
    private String code;

    public String getCode() {
        return code;
    }
}
