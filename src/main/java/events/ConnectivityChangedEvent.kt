package events

/**
 * Posted when the network connection comes or goes.
 */
class ConnectivityChangedEvent
