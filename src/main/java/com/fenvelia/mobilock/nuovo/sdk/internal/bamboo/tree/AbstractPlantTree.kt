/*
 * Filters log calls and hands those that pass, as formatted lines, to a subclass's write. log
 * drops a call when its priority is below the settings priority, when its target is neither ANY
 * nor PUSH, or when allowedTags is non-empty and lacks the tag. A passing call becomes "LEVEL tag:
 * message", with the message cut to 6000 characters.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.tree

import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.LogLevel
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.LogListener
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.LogTarget
import kotlin.math.min

abstract class AbstractPlantTree : BaseTree2(), LogListener {
    abstract fun write(log: String?)

    abstract val allowedTags: MutableSet<String?>?

    override fun log(priority: Int, tag: String?, message: String?, t: Throwable?, plantType: LogTarget) {
        // Settings here are INFO, so only priorities at or above INFO's pass.
        if (settings.priority > priority) {
            return
        }

        if (!(plantType === LogTarget.ANY || plantType === LogTarget.PUSH)) {
            return
        }

        val tagsToAllow = allowedTags

        // A null or empty allowedTags set lets every tag through.
        if (!isEnabled || !(tagsToAllow == null || tagsToAllow.isEmpty() == true || tagsToAllow.contains(tag)))
            return

        val logLevel: String = LogLevel.fromPriority(priority).toString()

        val maxLogSize = 6000
        val sb = StringBuilder()
        sb.append(logLevel).append(" ").append(tag).append(": ")

        //Put the log len restriction here.
        sb.append(message!!.substring(0, min(message.length, maxLogSize)))
        write(sb.toString())
    }

    override fun isEnabled(): Boolean = true

    override fun getSettings(): LogLevel = LogLevel.INFO

    /**
     * With no tag from the base class, one is taken from the current call stack.
     */
    override fun getTag(): String? {
            var tag = super.getTag()
            if (tag == null) {
                tag = createStackElementTag(Throwable().stackTrace)
            }
            return tag
    }
}
