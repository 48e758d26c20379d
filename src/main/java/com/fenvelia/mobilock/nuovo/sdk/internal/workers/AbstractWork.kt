/*
 * Base for WorkManager workers that adds an enable flag, start and finish hooks, logging through
 * Bamboo and two blocking Retrofit helpers, with subclasses putting their job in performWork.
 * executeSync turns a non-2xx reply into an HttpException, while executeForResponse hands back the
 * raw Response for the caller to judge.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import java.io.IOException
import retrofit2.Call
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException

abstract class AbstractWork(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    open val isEnabled: Boolean
        get() = true

    abstract fun performWork(): Result

    open fun onStart() {}

    open fun onFinish() {}

    /**
     * Resolves to the Nuovo singleton's context, not the context passed to the constructor.
     */
    val context: Context
        get() = Nuovo.INSTANCE.context()

    fun logDebug(message: String, vararg args: Any) {
        Bamboo.debugWithUser(message, *args)
    }

    fun logInfo(message: String, vararg args: Any) {
        Bamboo.warnWithUser(message, *args)
    }

    fun logException(t: Throwable, message: String) {
        Bamboo.infoThrowableWithUser(t, message)
    }

    @Throws(IOException::class, HttpException::class)
    fun <T> executeSync(call: Call<T>): T {
        val response = call.execute()
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        // A 2xx reply with no body fails here with a NullPointerException rather than returning
        // null.
        return response.body()!!
    }

    /**
     * Execute the call to retrieve the response object. Unlike executeSync,
     * it doesn't check if the response's code is okay. It just returns it.
     */
    @Throws(IOException::class)
    fun <T> executeForResponse(call: Call<T>): Response<T> {
        return call.execute()
    }
}
