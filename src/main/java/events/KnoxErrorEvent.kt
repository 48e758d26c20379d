package events

/**
 * Posted when no Knox licence key is available to activate.
 */
class KnoxErrorEvent
