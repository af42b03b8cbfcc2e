package com.raldanor.net28;

/**
 * A request that failed for good (the network helper gave up after its retries).
 */
public class PuddingException extends Exception {

    /**
     * Keeps only a message; no cause is chained.
     */
    public PuddingException(String message) {
        super(message);
    }
}
