package com.norlatro.layout.callback;

/**
 * Receives the text sent from the input bar of the personal centre.
 */
public interface InputListener {
    /**
     * Any check for empty text must happen in the implementation, since this type adds none.
     */
    void send(String text);
}
