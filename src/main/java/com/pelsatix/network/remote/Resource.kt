/*
 * Wraps a result with a status, an optional payload and a message, so that LiveData observers can
 * show loading, success or error. The constructor is private, so instances come only from the
 * three factories.
 */
package com.pelsatix.network.remote

class Resource<T> private constructor(status: Status, data: T?, message: String?) {

    val status: Status = status
    val message: String? = message
    val data:T?= data

    companion object {
        /**
         * The message is fixed to "Success", and data may still be null.
         */
        fun <T> success(data: T?): Resource<T> {
            return Resource(
                status = Status.SUCCESS,
                data = data,
                message = "Success"
            )
        }

        fun <T> error(message: String?, data: T?): Resource<T> {
            return Resource(
                status = Status.ERROR,
                data = data,
                message = message
            )
        }

        /**
         * Callers can replace the default message, as waitForDeviceId does with "Please wait...".
         */
        fun <T> loading(data: T?, message: String = "Loading"): Resource<T> {
            return Resource(
                status = Status.LOADING,
                data = data,
                message = message
            )
        }
    }

    enum class Status {
        SUCCESS,
        ERROR,
        LOADING
    }
}
