package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import events.ConnectivityChangedEvent

/**
 * Singleton that manages and monitors network connectivity state.
 * Provides functionality to:
 * - Track connection state (connected/disconnected/captive portal)
 * - Monitor VPN status
 * - Handle connectivity changes and API request results
 * - Post connectivity events
 */
object ConnectivityState {
    /**
     * The single instance resolves the ConnectivityManager when first touched, so Nuovo must
     * already hold a context at that point.
     */

    /**
     * Enum representing different connectivity states
     */
    enum class ConnectionState {
        CONNECTED,          // Device has active network connection
        DISCONNECTED,       // No network connectivity
        CAPTIVE_PORTAL_CHECK// Connected but requires captive portal authentication
    }

    /**
     * Current connectivity state, defaults to CONNECTED
     */
    var state: ConnectionState = ConnectionState.CONNECTED
        /**
         * state changes only through the request callbacks below. It tracks API outcomes and can
         * disagree with isConnected.
         */
        private set

    /**
     * System's ConnectivityManager instance for network operations
     */
    private val connectivityManager: ConnectivityManager =
        Nuovo.instance().context().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Posts a ConnectivityChangedEvent
     */
    private fun postConnectivityEvent() {
        (Nuovo.instance() as NuovoInternal).postEvent(ConnectivityChangedEvent())
    }

    /**
     * Handles failed API requests and updates connectivity state if needed
     *
     * @param force If true, forces state update regardless of current state
     */
    fun onRequestFailed(force: Boolean) {
        // An event is posted only on a CONNECTED to DISCONNECTED change unless forced. A
        // non-forced failure never moves the state out of CAPTIVE_PORTAL_CHECK.
        if (state == ConnectionState.CONNECTED || force) {
            Bamboo.info(" ConnectivityState - onAPIRequestFailed and conn.state was connected. Rechecking!")
            state = ConnectionState.DISCONNECTED
            postConnectivityEvent()
        }
    }

    /**
     * Handles successful API requests and updates connectivity state if needed
     *
     * @param force If true, forces state update regardless of current state
     */
    fun onRequestSucceeded(force: Boolean) {
        // A non-forced success changes only DISCONNECTED. Forcing re-posts the event even if the
        // state is already CONNECTED.
        if (state == ConnectionState.DISCONNECTED || force) {
            Bamboo.info(" ConnectivityState - onAPIRequestSucceeded and conn.state was disconnected. Rechecking!")
            state = ConnectionState.CONNECTED
            postConnectivityEvent()
        }
    }

    /**
     * Checks if device is connected to a network
     * @return true if device has active network connectivity
     */
    val isConnected: Boolean
        get() {
            // This reads live system state and ignores `state`.
            val activeNetwork = connectivityManager.activeNetworkInfo
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting
        }

    /**
     * Inverse of isConnected
     * @return true if device is disconnected from network
     */
    val isDisconnected: Boolean
        get() = !isConnected

    /**
     * Checks if VPN connection is active
     * @return true if device has active VPN connection
     */
    fun isVpnActive(): Boolean {
        try {
            // This returns false whenever canUseKiosk is false. With no active network the
            // capabilities are null, the !! throws, and the result is false.
            if (AndroidVersion.INSTANCE.canUseKiosk()) {
              val nw = connectivityManager.activeNetwork
              val actualNw = connectivityManager.getNetworkCapabilities(nw)
              return actualNw!!.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            }
            } catch (e: Exception) {

        }
        return false
    }

    /**
     * Triggers connectivity state update after failed request
     */
    fun recheckAfterFailure() {
        // Forcing posts the event even when the state is already DISCONNECTED.
        onRequestFailed(true)
    }

    /**
     * Triggers connectivity state update after successful request
     */
    fun recheckAfterSuccess() {
        onRequestSucceeded(true)
    }
}
