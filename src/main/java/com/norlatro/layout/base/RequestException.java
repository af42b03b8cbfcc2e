package com.norlatro.layout.base;

/**
 * A request that failed before a reply could be used; the message is meant for the player.
 */
public class RequestException extends Exception {

    /**
     * The message goes straight to Exception, so getMessage returns it unchanged.
     */
    public RequestException(String message) {
        super(message);
    }

    /**
     * code is not kept; only the message is.
     */
    public RequestException(int code, String message) {
        super(message);
    }
}
