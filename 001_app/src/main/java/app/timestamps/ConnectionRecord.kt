package app.timestamps

/**
 * The record of a connection's stage times that a [TimestampFactory] builds; the registry binds
 * it as TaskHandle (SERVICE_REGISTRY_MODULE) and P2pGroupConfig holds it.
 */
typealias ConnectionRecord = TimestampMarker
typealias TaskHandle = TimestampMarker
