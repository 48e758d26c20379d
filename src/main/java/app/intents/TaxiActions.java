package app.intents;

import androidx.annotation.NonNull;

/**
 * Constants for actions that trigger taxi-calling functionality.
 */
public class TaxiActions {

    /**
     * Action for reserving a taxi.
     */
    @NonNull
    public static final String ACTION_RESERVE_TAXI_RESERVATION
            = "com.google.android.gms.actions.RESERVE_TAXI_RESERVATION";
}
