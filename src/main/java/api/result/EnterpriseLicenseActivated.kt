package api.result

/**
 * Published when the Knox licence was activated.
 */
class EnterpriseLicenseActivated
