package api.result

/**
 * Asks the web fragment to show the offline page.
 */
class LoadOfflinePageEvent
