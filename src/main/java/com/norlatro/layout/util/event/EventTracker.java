package com.norlatro.layout.util.event;

import java.util.Observable;

/**
 * The one tracker of player events (e.g. "success" after a gift or voucher was claimed); the
 * personal centre observes it to reload the user's data.
 */
public class EventTracker extends Observable {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void reportEvent(Object event) {
        // notifyObservers does nothing unless setChanged is called first.
        setChanged();
        // Observers run at once on the calling thread.
        notifyObservers(event);
    }
}
