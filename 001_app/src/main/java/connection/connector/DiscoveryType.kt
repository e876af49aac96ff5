package connection.connector

/**
 * How a device shown in a connect dialog was found. The order follows the discovery type codes
 * 0 (BLE) and 1 (QR) that CaltaVoDeviceMapper maps.
 */
enum class DiscoveryType {
    DISCOVERY_TYPE_BLE,
    DISCOVERY_TYPE_QR,
}
