package events

/**
 * Asks the permission screen to finish.
 */
class AppExitEvent
