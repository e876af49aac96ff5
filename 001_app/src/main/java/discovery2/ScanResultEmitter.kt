package discovery2

/**
 * Where DeviceConnectionAgent.syncDevices hands the synced devices on; its callers give it no
 * members.
 */
interface ScanResultEmitter
