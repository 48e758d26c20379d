package api.result

/**
 * Posted when the device gets unlocked.
 */
class DeviceUnlockEvent
