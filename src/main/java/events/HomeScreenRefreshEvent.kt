package events

/**
 * Asks the lock screen to refresh itself.
 */
class HomeScreenRefreshEvent
