/*
 * Runs one-shot work through a final doWork that calls performWork while runAttemptCount stays
 * within getMaxRetryCount. Any Throwable is logged, onFinish is called, and shouldRetry then
 * chooses between retry and success. Subclasses can change the attempt limit and the retry rule.
 * resolveFailureResult is a separate helper that maps an HTTP status and an attempt count to a
 * Result.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.workers.onetime

import android.content.Context
import android.text.TextUtils
import androidx.work.WorkerParameters
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.AbstractWork
import java.io.IOException
import java.net.HttpURLConnection
import retrofit2.adapter.rxjava.HttpException

/**
 * Base for one-shot work. It runs performWork until the attempt limit and retries only errors
 * that shouldRetry accepts.
 */
abstract class AbstractOneTimeWork(
    context: Context,
    workerParams: WorkerParameters,
) : AbstractWork(context, workerParams) {
    companion object {
        /**
         * The value is five minutes in milliseconds and is exposed only through getRetryDelay.
         */
        private const val RETRY_DELAY_MS: Long = 5 * 60 * 1000

        fun getRetryDelay() = RETRY_DELAY_MS
    }

    open fun getMaxRetryCount() = 5

    /**
     * Only an HttpException that carries a response can be retried, and only for codes below 400
     * or above 499. For example, 503 gives true and 404 gives false. A 401 also starts
     * runDeleteAppJob when the work is enabled and a token exists, and then gives false.
     * IOException and every other Throwable give false.
     */
    open fun shouldRetry(throwable: Throwable): Boolean {
        if (throwable is HttpException) {
            val response = throwable.response()
            if (response != null) {
                val code = response.code()
                if (code == 401 && isEnabled && !TextUtils.isEmpty(DeviceAuth.getToken())) {
                    logInfo("Attempting to clear data as received 401 as Abstract Job of type %s", this.toString())
                    Utils.runDeleteAppJob(Nuovo.INSTANCE.context())
                }
                return code < HttpURLConnection.HTTP_BAD_REQUEST || code > 499
            }
            return false
        }
        if (throwable is IOException) {
            return false
        }
        return false
    }

    final override fun doWork(): Result =
        try {
            // runAttemptCount starts at 0, so with a limit of 5 performWork may run six times
            // (attempts 0–5). After that, success stops further rescheduling.
            if (runAttemptCount > getMaxRetryCount()) {
                // Once the limit is exceeded, onStart is called and performWork is skipped.
                // Returning success ends the chain of retries.
                onStart()
                Bamboo.debugWithUser("One Time Work Returning as the Retry limit exceeded for Retry")
                Result.success()
            } else {
                performWork()
            }
        } catch (throwable: Throwable) {
            logException(throwable, "onetime_work_exp")
            onFinish()
            // A true result uses WorkManager's backoff for the next attempt. A false result ends
            // the work as succeeded, so the error is not reported as a failure.
            if (shouldRetry(throwable)) {
                Result.retry()
            } else {
                Result.success()
            }
        }

    /**
     * The only retry comes from an attempt count below 5 with a status other than -1 or 400–499.
     * For example, (2, 503) gives retry, while (2, 404), (5, 503) and (0, -1) give failure. A 401
     * first starts runDeleteAppJob and then also fails.
     */
    open fun resolveFailureResult(
        runAttemptCount: Int,
        statusCode: Int,
        t: Throwable?,
    ): Result {
        if (statusCode == 401) {
            Utils.runDeleteAppJob(Nuovo.INSTANCE.context())
        } else if (statusCode == 403) {
            return Result.failure()
        } else if (runAttemptCount < 5) {
            return if (statusCode == -1 || statusCode >= 400 && statusCode <= 499) {
                Result.failure()
            } else {
                Result.retry()
            }
        } else if (t != null && t is IOException) {
            // Network-level failures once the attempts are used up
            return Result.failure()
        }
        return Result.failure()
    }
}
