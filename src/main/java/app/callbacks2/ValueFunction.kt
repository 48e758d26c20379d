package app.callbacks2

/**
 * A one-argument callback that takes and returns untyped values.
 */
interface ValueFunction {
    fun invoke(obj: Any?): Any?
}
