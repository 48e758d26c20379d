package com.fenvelia.mobilock.nuovo.sdk.internal.models

import android.os.Bundle
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.google.gson.JsonObject

import java.util.HashMap

/**
 * Represents the Pull GCM message, which is returned as a [Bundle].
 *
 * GCMPullResponse follows the following format
 *
 * {
 * 'job_id': '...', 'body': {
 * 'collapse_key': 'do_not_collapse',
 *
 * 'gcm_body': { ... }
 * }
 * }
 *
 */
class GcmPullResponse {
    /**
     * Id of the job, also put into the [Bundle]
     */
    @SerializedName("job_id")
    var jobId: String? = null

    /**
     * Body element whose data and collapse key are put into the [Bundle]
     */
    @SerializedName("body")
    var body: Body? =
        null

    /**
     * Builds a new Bundle on each access. gcm_body entries come first, then collapse_key, then
     * job_id.
     */
    internal val data: Bundle
        get() {
            val toSend = Bundle()

            if (null != body) {
                val gcmData = body?.data
                if (null != gcmData && gcmData.size > 0) {
                    for ((s, value) in gcmData) {
                        val actualData =
                            when {
                                value.isJsonNull -> null
                                value is JsonObject -> value.toString()
                                value is JsonArray && (value.size() != 1 || !value[0].isJsonPrimitive) -> value.toString()
                                else -> value.asString
                            }
                        toSend.putString(s, actualData)
                    }
                }

                // Written after the gcm_body entries, so a body key named collapse_key is
                // replaced. When body is null, no collapse_key is put.
                toSend.putString(
                    "collapse_key",
                    body?.collapseKey
                )
            }

            // Always put, even when null, and it replaces any gcm_body key named job_id.
            toSend.putString("job_id", jobId)

            return toSend
        }

    class Body {
        @SerializedName("collapse_key")
        var collapseKey: String = "do_not_collapse";

        @SerializedName("gcm_body")
        var data: HashMap<String, JsonElement>? = null

    }
}
