package api.result

/**
 * Published when the Knox licence could not be fetched or activated.
 */
class EnterpriseLicenseActivationError
