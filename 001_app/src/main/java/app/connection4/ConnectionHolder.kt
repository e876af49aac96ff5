/*
 * Wraps one DeviceConnectionServiceImpl reference, which may be null.
 */
package app.connection4

class ConnectionHolder(val connection: DeviceConnectionServiceImpl?)
