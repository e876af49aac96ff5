/*
 * Reacts to agents starting and stopping for devices of type 14. While such a device is not yet
 * bonded, start asks keyCache to create a bond with the watch and stop resets the bond handler,
 * each given the service state. Other device types are ignored.
 */
package app.ophone.pairing

import bluetooth3.BluetoothPreparedImpl
import device2.DeviceInfo2
import transport.AgentLifecycleListener

internal class AccessoryConnectionListener(
    private val service: OPhoneConnectServiceImpl
) : AgentLifecycleListener {

    override fun onAgentStarted(deviceInfo: DeviceInfo2) {
        // 14: Apple Watch 配件类型
        if (deviceInfo.deviceType == 14) {
            service.logger.info("onAccessoryConnected: $deviceInfo")
            // address!! throws if the device reports no address; an already bonded device skips
            // keyCache entirely.
            val isBonded = BluetoothPreparedImpl.getInstance().isBonded(deviceInfo.address!!)
            if (!isBonded) {
                service.keyCache.createBondWithAppleWatch(deviceInfo, service.serviceState)
            }
        }
    }

    override fun onAgentStopped(deviceInfo: DeviceInfo2) {
        // 14: Apple Watch 配件类型
        if (deviceInfo.deviceType == 14) {
            service.logger.info("onAccessoryDisconnected: $deviceInfo")
            val isBonded = BluetoothPreparedImpl.getInstance().isBonded(deviceInfo.address!!)
            if (!isBonded) {
                service.keyCache.resetBondHandler(deviceInfo, service.serviceState)
            }
        }
    }

}
