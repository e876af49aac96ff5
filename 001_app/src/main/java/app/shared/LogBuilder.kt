package app.shared

/**
 * The shared configuration held in SharedState.config; while one is set, the insecure RFCOMM
 * listener tries the extended Bluetooth adapter first.
 */
class LogBuilder
