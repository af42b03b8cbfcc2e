package com.norlatro.layout.util.observable;

import java.util.Observable;

/**
 * Result of the resource APK initialisation started at app creation ("success" or "fail").
 */
public class ResourceObservable extends Observable {
    private static final ResourceObservable instance = new ResourceObservable();

    public static ResourceObservable getInstance() {
        return instance;
    }

    /**
     * Without setChanged, notifyObservers skips every observer. With it, each post reaches all
     * observers, even when the result repeats.
     */
    public void postResult(Object result) {
        setChanged();
        notifyObservers(result);
    }
}
