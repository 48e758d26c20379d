/*
 * Location request priorities with numeric codes; declaration order fixes the ordinals
 * toAndroidPriority indexes.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.location

enum class LocationPriority constructor(val priority: Int) {

    PRIORITY_BALANCED_POWER_ACCURACY(102),

    PRIORITY_NO_POWER(105),
    PRIORITY_LOW_POWER(104),

    PRIORITY_HIGH_ACCURACY(100);

}
