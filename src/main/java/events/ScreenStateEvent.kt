package events

/**
 * Posted when the screen turns on or off.
 */
class ScreenStateEvent
