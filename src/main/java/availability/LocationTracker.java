package availability;

import model.LocationResponse;

/**
 * Keeps the latest location the server reported.
 */
public enum LocationTracker {
    INSTANCE;

    public LocationResponse lastLocation;

    public void record(LocationResponse location) {
        lastLocation = location;
    }
}
