package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import java.util.HashMap
import java.util.concurrent.Callable

/**
 * In mode 0, returns the local path of the download with this id. In any other mode, it sends a
 * push acknowledgement stamped with the current time as "received_at", using the same id. It
 * returns the result of execute(), or Unit if anything throws.
 */
class PushAcknowledgeTask(private val downloadId: Long, private val mode: Int) : Callable<Any?> {

    override fun call(): Any? {
        return when (mode) {
            0 -> DownloadManagerHelper.getLocalPath(downloadId)
            else -> {
                try {
                    val map = HashMap<String, Long>(1)
                    map["received_at"] = System.currentTimeMillis()
                    try {
                        (Nuovo.instance() as NuovoInternal)
                            .api.sendPushAcknowledge(downloadId, map)!!.execute()
                    } catch (ignore: Exception) {
                    }
                } catch (ignore: Exception) {
                }
            }
        }
    }
}
