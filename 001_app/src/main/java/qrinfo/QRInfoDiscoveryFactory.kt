package qrinfo

/**
 * Builds the QRInfoDiscovery; the container loads its implementation by class name.
 */
interface QRInfoDiscoveryFactory {
    fun build(): QRInfoDiscovery
}
