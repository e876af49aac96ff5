/*
 * Keeps one shared server instance, created on first access, for the request processors here.
 */
package app.connection.server

import server.DeviceConnectionServerImpl

/**
 * 服务提供者 - 单例
 */
internal object ServerHolder {
    val server = DeviceConnectionServerImpl(0)
}

internal typealias DeviceConnectionServerHolder = ServerHolder
