/*
 * Receives the media projection's stop event and only logs it; the service passed to the
 * constructor is not kept.
 */
package com.elvalio.revechatsdk.service;

import android.media.projection.MediaProjection;
import android.util.Log;

class ProjectionStopCallback extends MediaProjection.Callback {

    public ProjectionStopCallback(MediaProjectionService mediaProjectionService) {

    }

    @Override
    public void onStop() {
        Log.e("test", "Projection Stopped!!");
    }
}
