/*
 * Passes every location response unchanged to LocationTracker to be recorded.
 */
package com.elvalio.revechatsdk.message.processor;

import availability.LocationTracker;
import model.LocationResponse;

public enum LocationProcessor {
    INSTANCE;

    public void handleLocation(LocationResponse response) {
        System.out.println("received location response");
        LocationTracker.INSTANCE.record(response);
    }
}
