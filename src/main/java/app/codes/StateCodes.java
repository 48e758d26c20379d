/*
 * Lists lifecycle state numbers as class-retained annotation constants.
 */
package app.codes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value=RetentionPolicy.CLASS)
public @interface StateCodes {
    /**
     * The values are not contiguous: 0 to 6 for the main states, then 10 (deprecated) and 11, so a
     * range check over 0 to 6 misses stateBusy.
     */
    public static final int stateBusy = 11;
    public static final int stateFailed = 6;
    public static final int stateIdle = 0;
    @Deprecated
    public static final int stateLegacy = 10;
    public static final int statePaused = 5;
    public static final int stateRunning = 2;
    public static final int stateStarting = 1;
    public static final int stateStopped = 4;
    public static final int stateStopping = 3;
}
