package api.result

/**
 * Posted when the server confirmed the check-in: the device is enrolled.
 */
class ConfirmCheckInSuccessEvent
