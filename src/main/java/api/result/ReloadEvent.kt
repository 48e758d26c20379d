package api.result

/**
 * Asks the web fragment to reload its page.
 */
class ReloadEvent
