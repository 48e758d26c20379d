package com.pelsatix.utils

import java.util.Locale

object PermissionUtils {
    /**
     * Six decimals (about 10 cm), with a dot whatever the device's locale.
     */
    fun formatCoordinate(value: Double): String = String.format(Locale.US, "%.6f", value)
}
