package callbacks

import android.app.Activity
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver

/**
 * Finishes the activity unless it is already finishing.
 */
class ActivityFinishCallback(private val activity: Activity) : SafeCompletableObserver() {
    override fun run() {
        if (!activity.isFinishing) activity.finish()
    }
}
