package beaconinfo

/**
 * A found beacon service as a beacon client receives it (sent as JSON): the service id, the
 * contract's service name, the service data, the device's address and its ability flag.
 */
class BleServiceInfo(
    val serviceId: Byte,
    val serviceName: String,
    val serviceData: ServiceDataInfo,
    val address: String,
    val abilityFlag: Int
)
