/*
 * Extension functions that turn a java.util.Optional into a plain value, a fallback, null, or a
 * collection or sequence holding zero or one element. Each one checks isPresent before calling
 * get, so an empty Optional never throws.
 */
package app.optional

import java.util.Optional
import kotlin.sequences.Sequence
import kotlin.sequences.emptySequence
import kotlin.sequences.sequenceOf

@SinceKotlin("1.8")
public infix fun <T> Optional<out T>.getOrDefault(defaultValue: T): T =
    if (isPresent) get() else defaultValue

/**
 * The lambda runs only when the Optional is empty, so a costly default is never built otherwise.
 */
@SinceKotlin("1.8")
public inline infix fun <T> Optional<out T>.getOrElse(defaultValue: () -> T): T =
    if (isPresent) get() else defaultValue.invoke()

@Suppress("NOTHING_TO_INLINE")
@SinceKotlin("1.8")
public inline fun <T: Any> Optional<T>.getOrNull(): T? = orElse(null)

/**
 * Returns the same destination so calls can be chained, and an empty Optional leaves it unchanged.
 */
@SinceKotlin("1.8")
public infix fun <T: Any, C: MutableCollection<in T>> Optional<T>.appendTo(destination: C): C {
    if (isPresent) destination.add(get())
    return destination
}

@SinceKotlin("1.8")
public fun <T: Any> Optional<out T>.toList(): List<T> =
    if (isPresent) listOf(get()) else listOf()

@SinceKotlin("1.8")
public fun <T: Any> Optional<out T>.toSequence(): Sequence<T> =
    if (isPresent) sequenceOf(get()) else emptySequence()

@SinceKotlin("1.8")
public fun <T: Any> Optional<out T>.toSet(): Set<T> =
    if (isPresent) setOf(get()) else setOf()
