/*
 * Closes a global display connection: the config's serialized display device is parsed as
 * DeviceInfo3, mapped, and passed to the display device manager along with the request converted
 * from the same config.
 */
package app.connection.server

import server.DeviceConnectionServerImpl
import app.connection4.DisplayDeviceMapper
import connection.DisplayConfig
import device.DeviceInfo3

class CloseGlobalConnectionTask(
    private val server: DeviceConnectionServerImpl,
    private val config: DisplayConfig
) {
    suspend operator fun invoke(): Unit {
        server.displayDeviceManager.closeGlobalConnection(
            DisplayDeviceMapper.fromProto(
                DeviceInfo3.parseFrom(config.displayDevice)
            ), DeviceConnectionServerImpl.convertRequest(
                config
            )
        )
    }
}
