/*
 * Adds JSON, token and device-ID headers plus an optional User-Agent to outgoing requests, moves a
 * request onto a stored base URL when its host differs from the stored host, and reads response
 * headers for pending jobs and a first auth token. decorateRequest and processResponse override
 * LoggingInterceptor hooks. intercept wraps the superclass call to report success or IOException
 * to the connectivity monitor shared through the companion. The User-Agent string is built only by
 * setUserAgentEnabled(true), so setting the field directly leaves userAgent unset.
 */
package app.http

import android.os.Build
import android.text.TextUtils
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.PendingPushFetcher
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.ConnectivityState
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoException
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.Locale

class NuovoApiInterceptor : LoggingInterceptor {
    @JvmField
    var userAgentEnabled = false
    @JvmField
    var userAgent: String? = null

    constructor()

    constructor(logger: Logger) : super(logger)

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var response: Response
        // An IOException is reported to the monitor and then rethrown unchanged. Other exceptions
        // pass through without any recheck.
        try {
            response = super.intercept(chain)
            monitor.recheckAfterSuccess()
        } catch (e: IOException) {
            monitor.recheckAfterFailure()
            throw e
        }

        return response
    }

    override fun decorateRequest(original: Request): Request {
        original.url
        // This is checked first, so an offline device throws before the token, device ID or
        // database is read.
        if (monitor.isDisconnected) {
            Bamboo.debugWithUser("No Internet connection")
            // fail fast if no connectivity
            throw NuovoException("No internet connection")
        }
        // header replaces any existing Accept value, while addHeader appends. A request that
        // already has Authorization therefore ends up with two. The !! throws if no secure device
        // ID is available.
        val builder = original.newBuilder()
            .header("Accept", "application/json")
            .addHeader("Authorization", "Token " + DeviceAuth.getToken())
            .addHeader("X-Device-Secure-ID", Utils.getSecureDeviceId()!!)
        if (userAgentEnabled && !TextUtils.isEmpty(userAgent))
            builder.addHeader("User-Agent", userAgent!!)

        builder.method(original.method, original.body)

        // For host-url and base-url replacements
        val nuovoInternal = Nuovo.instance() as NuovoInternal
        val database = nuovoInternal.database!!
        val appConfigDao = database.getAppConfigDao()
        // blockingGet waits on the calling thread. A null result skips the URL rewrite entirely.
        val result = appConfigDao.getConfig().blockingGet()

        if (result != null) {
            try {
                // Only the host is compared here; the scheme is not checked
                val existingUrl: String = original.url.host
                if (!android.text.TextUtils.equals(existingUrl, result.getHost())) {
                    Bamboo.warnWithUser("****REPLACING THE URL****")

                    // One slash is trimmed so the join has exactly one. For example, a base ending
                    // "api/" with path "/v1/x" gives "api" + "" + "/v1/x".
                    val baseUrl = if (result.baseURL().endsWith("/") && original.url.encodedPath.startsWith("/")) result.baseURL().dropLast(1) else result.baseURL()
                    val appendSlash = if (!baseUrl.endsWith("/") && !original.url.encodedPath.startsWith("/")) "/" else ""
                    // The encoded query is kept, but a fragment is not carried over.
                    val query = original.url.encodedQuery?.let { "?$it" } ?: ""
                    builder.url(baseUrl + appendSlash + original.url.encodedPath + query)
                }
            } catch (exception: Exception) {
                // If the rewrite fails before builder.url succeeds, the request keeps its original
                // URL.
                Bamboo.warnWithUser("Exception in replacing the URLs %s", exception)
            }
        }
        return builder.build()
    }

    override fun processResponse(response: Response): Response {
        val headers = response.headers
        // This returns every value of the header, and only the first is used.
        val jobCount = headers.values("X-Pending-Job-Count")

        if (jobCount.size > 0) {
            Bamboo.debugWithUser("X-Pending-Job-Count : ${jobCount[0]}")

            // A non-numeric value makes toInt throw out of processResponse.
            if (jobCount[0].toInt() > 0) {
                Bamboo.warnWithUser("X-Pending-Job-Count : Found %s pending jobs going to pull them", jobCount[0])
                PendingPushFetcher.fetchPendingPushes()
            }
        }

        // A token from the response Token header is saved only while none is stored, so an
        // existing token is never replaced here.
        if (TextUtils.isEmpty(DeviceAuth.getToken())) {
            val authToken = headers["Token"]
            if (!TextUtils.isEmpty(authToken)) {
                Bamboo.warnWithUser("Setting Auth Token from headers")
                DeviceAuth.saveToken(authToken)
            }
        }

        // isSuccessful covers codes 200 to 299 only.
        if (response.isSuccessful) {
            SecurePrefs.putValue("key_last_connected_time", System.currentTimeMillis())
            SecurePrefs.putValue("inactivity_interval_exceeded_at", -1)
        }

        return response
    }

    fun setUserAgentEnabled(userAgentEnabled: Boolean) {
        this.userAgentEnabled = userAgentEnabled

        // If formatting throws, the flag stays true and userAgent keeps its previous value. When
        // that value is null, no header is added.
        if (userAgentEnabled) {
            try {
                userAgent = String.format(
                    Locale.US,
                    "Type:%s;Version:%s(%s);OS:%s;Make:%s;Model:%s;Locale:%s;AndroidId:%s",
                    "SDK",
                    "5.7",
                    62,
                    Build.VERSION.RELEASE,
                    Build.MANUFACTURER,
                    Build.MODEL,
                    Locale.getDefault().language,
                    Utils.getAndroidIdFromContext(Nuovo.INSTANCE.context())
                )
            } catch (e: Exception) {
                Bamboo.warnThrowable(e, "Exception in loadUserAgent()")
            }
        }
    }

    companion object Companion {
        /**
         * This is shared by every instance, so a failure seen by one interceptor makes all of them
         * fail fast.
         */
        @JvmField
        val monitor = ConnectivityState
    }
}
