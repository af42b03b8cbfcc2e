package com.norlatro.layout.util.notifier;

import java.util.Observable;

/**
 * Tells the float ball when the customer-service data has arrived ("success") or failed.
 */
public class ServiceDataNotifier extends Observable {
    private static final ServiceDataNotifier notifier = new ServiceDataNotifier();

    public static ServiceDataNotifier getNotifier() {
        return notifier;
    }

    /**
     * setChanged must come first: notifyObservers does nothing unless the changed flag is set, and
     * it clears the flag afterwards.
     */
    public void postResult(Object result) {
        setChanged();
        notifyObservers(result);
    }
}
