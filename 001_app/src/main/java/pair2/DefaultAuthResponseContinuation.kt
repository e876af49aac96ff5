package pair2

/**
 * Default auth response that sends nothing and always reports success.
 */
internal fun getDefaultAuthResponse(): suspend () -> Boolean = { true }
