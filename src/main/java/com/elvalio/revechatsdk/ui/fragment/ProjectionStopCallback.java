/*
 * Called by MediaProjection when screen capture stops. It only writes an error-level log line, and
 * the fragment passed to the constructor is not kept.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.media.projection.MediaProjection;
import android.util.Log;

class ProjectionStopCallback extends MediaProjection.Callback
{
    public ProjectionStopCallback(ScreenShareFragment webRtcManager)
    {
    }

    @Override
    public void onStop()
    {
        Log.e("test", "Projection Stopped!!");
    }
}
