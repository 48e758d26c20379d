/*
 * Wraps a failure as an event, keeping the throwable and an HTTP exception that is either passed
 * in or taken from the throwable itself. Building one with a 401 response while DeviceAuth has no
 * token writes a log entry. errorMessage then reads a server message from the HTTP error body.
 */
package api.result

import auth.DeviceAuth
import com.google.gson.Gson
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.RestError
import retrofit2.adapter.rxjava.HttpException

/**
 * Class to represent an error event.
 */
open class AbstractErrorEvent @JvmOverloads constructor(throwable: Throwable?, httpException: HttpException? = null) {

    /**
     * Replaced in init when the throwable is itself an HttpException, so hasHttpError is true in
     * that case too.
     */
    var httpError: HttpException? = httpException

    val throwable: Throwable? = throwable

    init {
        if (throwable is HttpException) {
            httpError = throwable
        }
        httpError?.let {
            // Only logs, and only when all three conditions hold.
            if (it.response()?.code() == 401 && this.shouldClearOnUnauthorized() && !DeviceAuth.hasToken()) {
                Bamboo.log("Attempting to clear data as received 401 as Abstract Error Event")
            }
        }

    }

    fun shouldClearOnUnauthorized() = true

    fun hasHttpError() = httpError != null

    // Parses the error body as RestError; falls back to the HTTP status message.
    val errorMessage: String?
        get() {
            // Stays null when there is no HTTP error.
            var message: String? = null
            if (httpError != null) {
                try {
                    val restError = Gson().fromJson(httpError?.response()?.errorBody()?.charStream(), RestError::class.java)
                    if (restError != null) {
                        // A parsed RestError wins even if its errorMessage is null.
                        return restError.errorMessage
                    }
                } catch (exp: Exception) {
                    // Parse failures are logged and then fall through to the status message.
                    Bamboo.logException(exp, "exp")
                }
                message = httpError?.message()
            }
            return message
        }
}
