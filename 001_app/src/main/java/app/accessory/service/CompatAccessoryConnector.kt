/*
 * Turns an attached accessory's DeviceInfo2 into a PairDevice and passes both to the delegate of
 * the RemoteResultWrapper resolved from the service container. The nested lookup object does that
 * resolution and throws DefinitionException when nothing is registered.
 */
package app.accessory.service

import app.contract.DeviceTypes
import app.di3.ServiceContainer
import app.logging2.ConnectionLog
import connection.connector.ConnectorType
import device2.DeviceInfo2
import di.definition.DefinitionException
import pair2.PairDevice
import nfc5.RemoteResultWrapper

object CompatAccessoryConnector {
    @JvmStatic
    fun notifyAccessoryAttached(deviceInfo: DeviceInfo2, isSecure: Boolean) {
        ConnectionLog.logConnectionInfoWithTag("CompatAccessoryConnectProcessor", "notify nfc accessory attached,")
        // A missing address or alias becomes an empty string, and a missing protocol id becomes an
        // empty byte array. The connector type is SPP_INSECURE whatever isSecure is.
        val pairDevice = PairDevice(
            bluetoothMacAddress = deviceInfo.address.orEmpty(),
            deviceId = deviceInfo.protocolDeviceId ?: ByteArray(0),
            name = deviceInfo.kscAlias.orEmpty(),
            connectorType = ConnectorType.SPP_INSECURE,
            deviceType = DeviceTypes.fromMajor(deviceInfo.deviceType),
        ).apply {
            determinedKeyBaseType = if (isSecure) 16 else 32
        }
        // A new Lazy is built on each call, so the registry is queried for every notification. If
        // the delegate is null, nothing is notified.
        val accessoryAttached = lazy(AccessoryConnectionServiceLookup).value as RemoteResultWrapper
        accessoryAttached.delegate?.notifyChannelConnected(deviceInfo, pairDevice)
    }

    private object AccessoryConnectionServiceLookup : () -> Any {
        override fun invoke(): RemoteResultWrapper =
            ServiceContainer.container.registry.resolve(RemoteResultWrapper::class.java)
                ?: throw DefinitionException("can not resolve class: " + RemoteResultWrapper::class.java.name)
    }
}
