package app.http

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Base OkHttp interceptor: lets a subclass change each request before it goes out and each response
 * before it comes back, and hands the request and response lines to an optional [Logger].
 */
open class LoggingInterceptor(private val logger: Logger? = null) : Interceptor {

    constructor() : this(null)

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = decorateRequest(chain.request())
        logger?.log("--> " + request.method + " " + request.url)
        val response = chain.proceed(request)
        logger?.log("<-- " + response.code + " " + request.url)
        return processResponse(response)
    }

    open fun decorateRequest(original: Request): Request = original

    open fun processResponse(response: Response): Response = response
}
