package connection.connector

/**
 * How a GATT link is dialled (ConnectorOptions.gattConnectType): the plain connect, the optimized
 * fast connect, or the slow connect that a virtual PC needs.
 */
enum class GattConnectType {
    GATT_CONNECT,
    GATT_CONNECT_OPTIMIZED,
    GATT_CONNECT_SLOW,
}
