/*
 * Event object that carries one unlock code as a String.
 */
package api.result

class UnlockCodeEvent(val unlockCode: String)
