/*
 * Passes a location row's latitude, longitude and sender name to the adapter's fragment through
 * openLocationInMaps when the row is tapped.
 */
package com.elvalio.revechatsdk.ui.adapter;

import android.view.View;

public final class LocationClickListener implements View.OnClickListener {
    public final ChatListAdapter adapter;
    public final double          latitude;
    public final double          longitude;
    /**
     * Comes from the row's pear_name column at bind time.
     */
    public final String          senderName;

    public LocationClickListener(ChatListAdapter adapter, double latitude, double longitude, String senderName) {
        this.adapter = adapter;
        this.latitude = latitude;
        this.longitude = longitude;
        this.senderName = senderName;
    }

    @Override
    public void onClick(View view) {
        adapter.fragment.openLocationInMaps(latitude, longitude, senderName);
    }
}
