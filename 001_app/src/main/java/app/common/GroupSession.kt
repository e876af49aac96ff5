package app.common

/**
 * A peer's address handed through the Wi-Fi P2P layer without naming the platform type; the one
 * implementation is MacAddressHolder.
 */
interface GroupSession
