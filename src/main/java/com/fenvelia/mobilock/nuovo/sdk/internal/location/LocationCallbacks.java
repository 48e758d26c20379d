/*
 * Callback contract for a location client. It receives location fixes tagged with their
 * LocationSource, Play services connection failures, the GoogleApiClient once it is built, and a
 * request to stop updates.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.location;

import annotations.Nullable;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.ConnectionResult;

public interface LocationCallbacks {

    void onLocationChanged(@Nullable Location location, @Nullable LocationSource source);
    void onConnectionFailed(@Nullable ConnectionResult connectionResult);
    void setApiClient(@Nullable GoogleApiClient apiClient);
    void stopUpdates();
}
