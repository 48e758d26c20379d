package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

abstract class MultiTapListener : View.OnTouchListener {
    private var requiredTaps: Int = 2

    var tapCount: Int = 0
    var lastTapTime: Long = 0
    var downTime: Long = 0

    /**
     * Handler() binds to the looper of the thread that constructs this listener, so construct it
     * on a thread that has a looper, such as the main thread.
     */
    var handler: Handler = Handler()

    constructor() {
        requiredTaps = 2
    }

    constructor(requiredTaps: Int) {
        this.requiredTaps = requiredTaps
    }

    /**
     * Returning true consumes every event, so the view's own click handling never runs.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> downTime = System.currentTimeMillis()
            MotionEvent.ACTION_UP -> {
                // On Each up cancel any previous runnable if any
                handler.removeCallbacksAndMessages(null)

                /*
                 *  If a long event was detected reset the state
                 *
                 *  Down happened at time x and Up time would be > x + tapTimeout,
                 *  which would happen by a long-click or a drag-n-drop
                 */

                if ((System.currentTimeMillis() - downTime) > ViewConfiguration.getTapTimeout()) {
                    tapCount = 0
                    lastTapTime = 0
                }

                // A tap only continues the sequence when its up event comes within the double-tap
                // timeout of the previous up. Otherwise counting restarts at 1.
                if (tapCount > 0 && (System.currentTimeMillis() - lastTapTime) < ViewConfiguration.getDoubleTapTimeout()) {
                    tapCount++
                } else {
                    tapCount = 1
                }

                lastTapTime = System.currentTimeMillis()

                // Counts 3 and 2 are checked before requiredTaps, so onTapsReached fires only when
                // requiredTaps is not 2 or 3 (for example 4). A third tap cancels the pending
                // onTapDelayed and fires onTapsExceeded instead.
                when {
                    tapCount == 3 -> onTapsExceeded()
                    tapCount == 2 -> {
                        // Fire once no further tap follows within the double tap timeout
                        handler.postDelayed(
                            { onTapDelayed() },
                            ViewConfiguration.getDoubleTapTimeout().toLong()
                        )
                    }
                    tapCount == requiredTaps -> onTapsReached()
                }
            }
        }

        return true
    }

    abstract fun onTapDelayed()

    // Called when the tap count matches the required taps; does nothing by default
    fun onTapsReached() {}

    abstract fun onTapsExceeded()
}
