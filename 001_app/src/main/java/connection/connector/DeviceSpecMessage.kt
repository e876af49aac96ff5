package connection.connector

/**
 * Link-control parameters of a connect call (ConnectorOptions.connection). Callers pass none yet, so
 * it carries no values.
 */
class DeviceSpecMessage
