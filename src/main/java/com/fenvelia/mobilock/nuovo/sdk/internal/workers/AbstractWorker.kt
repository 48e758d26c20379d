/*
 * Base worker whose resolveResult maps an attempt count, an HTTP code and an optional error to a
 * WorkManager Result, and whose companion supplies the retry limit and backoff delay used when
 * scheduling.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import java.io.IOException

abstract class AbstractWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    /**
     * Only a first attempt (count 0) with a code that is neither -1 nor in 400..499 yields retry;
     * for example, 500 on attempt 0 retries but on attempt 1 fails. 401 queues the delete-app job
     * and then fails, and every other path fails.
     */
    open fun resolveResult(runAttemptCount: Int, responseCode: Int, t: Throwable?): Result {
        when (responseCode) {
            401 -> {
                Utils.runDeleteAppJob(Nuovo.INSTANCE.context())
            }
            403 -> return Result.failure()
            else -> {
                if (runAttemptCount < DEFAULT_RETRY_LIMIT) {
                    if (responseCode != -1) {
                        //treat 400s as non retriable
                        if (responseCode in 400..499) {
                            return Result.failure()
                        }
                        return Result.retry()
                    }
                } else {
                    if (t is IOException) {
                        return Result.failure()
                    }
                }
            }
        }
        return Result.failure()
    }

    companion object {
        public const val DEFAULT_RETRY_LIMIT = 1
        /**
         * 30 × 60 × 1000 gives 1,800,000 ms.
         */
        private val BACKOFF_DELAY_MS = 30 * 60 * 1000L // 30 MINUTES

        internal fun getBackoffDelay() = BACKOFF_DELAY_MS
    }
}
