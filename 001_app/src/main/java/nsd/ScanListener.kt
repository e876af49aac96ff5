package nsd

/**
 * Marks a listener that the NSD scanner adapter may start and stop discovery with; it must also
 * be an NsdManager.DiscoveryListener.
 */
interface ScanListener
