package app.wifi

/**
 * A soft AP configuration as WifiFactory hands it out (see SoftApConfigWrapper).
 */
interface SoftApConfigSource
