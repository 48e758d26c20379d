package app.http

/**
 * Receives the lines a [LoggingInterceptor] logs.
 */
fun interface Logger {
    fun log(message: String)
}
