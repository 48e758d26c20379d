/*
 * Plain mutable holder for a device's identity, hardware, SIM and OS details, with nullable text
 * fields defaulting to null and the numeric fields defaulting to 0.
 */
package com.fenvelia.mobilock.nuovo.sdk

class NUDeviceInfo {
    var serialNumber: String? = null

    /**
     * Starts as an empty mutable list rather than null, so readers can iterate it without a null
     * check.
     */
    var simInfo: MutableList<NUSimInfo> = mutableListOf()

    var gsmSerialNumber: String? = null

    var buildSerialNumber: String? = null

    var deviceUniqueId: String? = null

    var metaData: Map<String, Any>? = null

    var customFields: Map<String, Any>? = null

    var make: String? = null

    var model: String? = null

    var imeiNo: String? = null

    var imsiNo: String? = null

    var carrier: String? = null

    var iccidNo: String? = null

    var imeiNo2: String? = null

    var os: String? = null

    var osVersion: String? = null

    var language: String? = null

    var firmware: String? = null

    var phoneNo: String? = null

    var screenWidth = 0
    var screenHeight = 0

    var uuid: String? = null
    var deviceId = 0
}
