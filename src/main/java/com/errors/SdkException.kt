package errors

/**
 * Thrown by the lock SDK's public API when a call can't be served.
 */
class SdkException(message: String?) : Exception(message)
