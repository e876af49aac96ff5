package app.common

/**
 * A platform Network as the program passes it around (NetworkHolder); callers unwrap it by type.
 */
interface NetworkHandle
