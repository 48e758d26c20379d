package com.fenvelia.mobilock.nuovo.sdk.internal.utils

/**
 * Thrown when a request can't be made because the device is offline.
 */
class NoNetworkException(message: String? = null) : Exception(message)
