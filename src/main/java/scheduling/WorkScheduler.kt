package scheduling

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.fenvelia.mobilock.nuovo.sdk.Nuovo

/**
 * Queues the SDK's one-time work by unique name and tells whether such work is still pending.
 */
object WorkScheduler {
    /** Replaces any pending work of the same name. */
    fun enqueueUniqueWork(name: String, request: OneTimeWorkRequest) {
        WorkManager.getInstance(Nuovo.INSTANCE.context()).enqueueUniqueWork(name, ExistingWorkPolicy.REPLACE, request)
    }

    fun enqueue(name: String, request: OneTimeWorkRequest) = enqueueUniqueWork(name, request)

    fun isScheduled(name: String): Boolean {
        return try {
            WorkManager.getInstance(Nuovo.INSTANCE.context()).getWorkInfosForUniqueWork(name).get()
                .any { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.RUNNING }
        } catch (e: Exception) {
            false
        }
    }
}
