package com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.tree

import android.util.Log
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.LogTarget

class LogcatTree : BaseTree2() {
    companion object {}

    // Falls back to a tag derived from the current stack when none was set.
    override fun getTag(): String? {
        val tag = super.getTag()
        return tag ?: createStackElementTag(Throwable().stackTrace)
    }

    override fun log(
        priority: Int,
        tag: String?,
        message: String?,
        t: Throwable?,
        plantType: LogTarget
    ) {
        // A null message throws here instead of being logged.
        val text = message!!
        // there is a max line limit log cat tool so need to divide the logs
        if (text.length < 4000) {
            if (priority == Log.ASSERT) {
                Log.wtf(tag, text)
            } else {
                Log.println(priority, tag, text)
            }
            return
        }

        // Split by line, then ensure each line can fit into Log's maximum length.
        var i = 0
        val length = text.length
        while (i < length) {
            var newline = text.indexOf('\n', i)
            newline = if (newline != -1) newline else length
            do {
                // Each chunk ends at the line end or after 4000 chars, so a 9000-char line prints
                // as 4000, 4000 and 1000.
                val end = Math.min(newline, i + 4000)
                val part = text.substring(i, end)
                if (priority == Log.ASSERT) {
                    Log.wtf(tag, part)
                } else {
                    Log.println(priority, tag, part)
                }
                i = end
            } while (i < newline)
            // Steps past the newline so it is never printed as part of a chunk.
            i++
        }
    }
}
