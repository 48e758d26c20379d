/*
 * Holds a device contact's id, name and number; only name and number are marked for Gson JSON.
 */
package com.pelsatix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeviceContact(
        @Expose(serialize = false, deserialize = false) val id: String,
        @Expose @SerializedName("name") val name: String,
        @Expose @SerializedName("number") var number: String = "")
