/*
 * Converts a discovered device config into a DisplayDevice in the DISCOVERED state, taking the
 * name and account state from the owner's resolvers.
 */
package connection.disc

import app.connection4.DeviceConnectionState
import app.connection4.DisplayDeviceMapper
import app.discovery3.DeviceConfig
import com.oplus.peldato.connectionservice.DisplayDevice

internal class DeviceInfoMapper(
    private val owner: SenselessDeviceDisc,
) : Function1<DeviceConfig, DisplayDevice> {

    override fun invoke(deviceInfo: DeviceConfig): DisplayDevice {

        // The resolved name is passed to the mapper as usedLocalIp, so that field of the result
        // carries this value.
        val name = owner.resolveDeviceName(deviceInfo)
        val accountType = owner.resolveAccountState(deviceInfo)

        return DisplayDeviceMapper.fromConfig(
            config = deviceInfo,
            usedLocalIp = name,
            deviceState = DeviceConnectionState.DISCOVERED,
            accountState = accountType,
        )
    }

}
