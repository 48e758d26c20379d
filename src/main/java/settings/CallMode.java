package settings;

/**
 * PRIMARY when both voice and video calls are on, SECONDARY when only one of them is.
 */
public enum CallMode {
    PRIMARY, SECONDARY
}
