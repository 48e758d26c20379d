package com.fenvelia.mobilock.nuovo.sdk.internal.location;

/** Location Source: Types of Location Source
 * 0: Fused Location Provider
 * 1: System Location
 */
public enum LocationSource {

    /**
     * Ordinals follow the numbering above, so reordering these constants changes 0 and 1.
     */
    FUSED_LOCATION,
    SYSTEM_LOCATION;
}
