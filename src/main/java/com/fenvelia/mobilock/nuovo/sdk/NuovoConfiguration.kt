/*
 * Holds the SDK's setup options as read-only values, filled once from a [Builder] and read back
 * through getter methods. Options are set with chained Builder setters that each return the same
 * Builder. build() refuses to go on unless an event listener was given, then passes itself to the
 * constructor, whose init block copies each Builder field into the matching property. Options
 * never set keep the Builder defaults: lock task mode enforced, runtime permissions managed,
 * additional setup screen shown, EULA hidden, console logging off and no URL.
 */
package com.fenvelia.mobilock.nuovo.sdk

import android.webkit.URLUtil

/**
 * NuovoConfiguration is what you can tailor according to your needs.
 * It is configured using the fluent builder pattern, see [Builder].
 */
class NuovoConfiguration(builder: Builder) {
    private val shouldEnforceLockTaskMode: Boolean
    private val shouldManageRuntimePermissions: Boolean
    private val eventListener: NuovoEventListener?
    private val shouldShowAdditionSetupScreen: Boolean
    private val shouldShowEULA: Boolean
    /**
     * Null when manageRuntimePermissions was never called or was called with a null list; the list
     * object is shared with the Builder, not copied.
     */
    private val runtimePermissionsList: ArrayList<String>?
    private var logToConsole: Boolean = false

    /**
     * Stays null unless Builder.url accepted an https address, since build() does not require one.
     */
    private val url: String?

    fun eventListener(): NuovoEventListener? {
        return eventListener
    }

    fun logToConsole(): Boolean {
        return logToConsole
    }

    fun runtimePermissionsList(): ArrayList<String>? {
        return runtimePermissionsList
    }

    fun shouldEnforceLockTaskMode(): Boolean {
        return shouldEnforceLockTaskMode
    }

    fun shouldManageRuntimePermissions(): Boolean {
        return shouldManageRuntimePermissions
    }

    fun shouldShowAdditionSetupScreen(): Boolean {
        return shouldShowAdditionSetupScreen
    }

    fun shouldShowEULA(): Boolean {
        return shouldShowEULA
    }

    fun url(): String? {
        return url
    }

    class Builder {
        internal var eventListener: NuovoEventListener? = null

        internal var logToConsole: Boolean = false

        internal var url: String? = null

        internal var shouldShowEULA: Boolean = false

        internal var showAdditionalPermissions: Boolean = true

        internal var manageRuntimePermissions: Boolean = true

        internal var runtimePermissions: ArrayList<String>? = null

        internal var enforceLockTaskMode: Boolean = true

        fun eventListener(listener: NuovoEventListener): Builder {
            this.eventListener = listener
            return this
        }

        fun url(url: String): Builder {
            try {
                if (URLUtil.isHttpsUrl(url))
                    this.url = url
                else
                    throw ExceptionInInitializerError("Please provide a valid https URL!!")
            } catch (e: Exception) {
                throw ExceptionInInitializerError("Please provide a valid  https URL!!")
            }
            return this
        }

        fun showEULA(shouldShowEULA: Boolean): Builder {
            this.shouldShowEULA = shouldShowEULA
            return this
        }

        @SuppressWarnings("unused")
        fun showAdditionalPermissionsScreen(showAdditionalPermissions: Boolean): Builder {
            this.showAdditionalPermissions = showAdditionalPermissions
            return this
        }

        @SuppressWarnings("unused")
        fun manageRuntimePermissions(manageRuntimePermissions: Boolean, runtimePermissions: ArrayList<String>?): Builder {
            this.manageRuntimePermissions = manageRuntimePermissions
            this.runtimePermissions = runtimePermissions
            return this
        }

        @SuppressWarnings("unused")
        fun logToConsole(logToConsole: Boolean): Builder {
            this.logToConsole = logToConsole
            return this
        }


        fun enforceLockTaskMode(enforceLockTaskMode: Boolean): Builder {
            this.enforceLockTaskMode = enforceLockTaskMode
            return this
        }

        /**
         * Only the listener is checked here; every other option, the URL included, may be left at
         * its default.
         */
        fun build(): NuovoConfiguration {
            if (eventListener == null) {
                throw ExceptionInInitializerError("Did you forget to provide a NuovoEventListener?")
            }

            return NuovoConfiguration(this)
        }
    }

    /**
     * Runs after the property declarations and assigns each val exactly once, so the values are
     * fixed from here on.
     */
    init {

        eventListener = builder.eventListener

        logToConsole = builder.logToConsole
        url = builder.url
        shouldShowEULA = builder.shouldShowEULA
        shouldShowAdditionSetupScreen = builder.showAdditionalPermissions
        runtimePermissionsList = builder.runtimePermissions

        shouldManageRuntimePermissions = builder.manageRuntimePermissions

        shouldEnforceLockTaskMode = builder.enforceLockTaskMode

    }
}
