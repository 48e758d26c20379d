/*
 * Declares one empty static method carrying the h1_2 annotation with version "1.6".
 */
package compat;

import kotlin.h1_2;

public final class Kotlin16Marker {
    @h1_2(version = "1.6") public static void declare() {}
}
