package beaconinfo

/**
 * The service data of a found beacon service: its one-byte type (the service id) and the bytes after it.
 */
class ServiceDataInfo(val type: Byte, val data: ByteArray)
