package com.fenvelia.mobilock.managers

import io.reactivex.functions.Consumer
import app.callbacks2.ValueFunction

/**
 * Adapts a ValueFunction to Consumer; kind is stored, but accept treats every kind alike.
 */
class FunctionConsumer(
    val function: ValueFunction,
    val kind: Int
) : Consumer<Any?> {

    override fun accept(t: Any?) {
        // Every kind hands the value to the wrapped function
        when (kind) {
            0 -> {
                function.invoke(t)
            }
            else -> {
                function.invoke(t)
            }
        }
    }
}
