/*
 * Checked exception that carries only a message string for SDK failures.
 */
package com.dranolix.gamesdk.api;

/**
 * SDK异常
 */
public class OUniException extends Exception {
    public OUniException(String error) {
        super(error);
    }
}
