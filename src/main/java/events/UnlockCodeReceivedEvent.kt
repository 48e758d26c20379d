package events

/**
 * Posted on the lock screen once an unlock code from SMS is stored.
 */
class UnlockCodeReceivedEvent
