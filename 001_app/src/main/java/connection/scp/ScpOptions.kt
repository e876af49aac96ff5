/*
 * Holds settings for one ScpLan connection: the channel, namespace, transport, payload and key
 * type supplied by the caller, plus a fixed service type, protobuf payload encoding and active
 * trigger 1.
 */
package connection.scp

import util.AddressFormatter
import app.contract.DeviceType2
import connection.connector.Connector2

/**
 * This class is used to configure the underlying ScpLan connection.
 *
 */
internal class ScpOptions constructor(
    val channel: String,
    val namespace: String,
    val transport: Connector2,
    val payload: ByteArray,
    val keyType: KeyType,
    val deviceType: DeviceType2 = DeviceType2.PHONE,
    val remoteDeviceId: String = "",
    val linkType: DeviceInfo2.LinkType = DeviceInfo2.LinkType.WLAN,
) {
    val serviceType: ApplicationService = ApplicationService.APPLICATION_SERVICE

    val payloadType: EncodingType = EncodingType.PROTOBUF

    /**
     * Constant for every instance; it is not a constructor parameter.
     */
    val activeTrigger = 1

    /**
     * Masks remoteDeviceId for logs and leaves out payload, transport and linkType.
     */
    override fun toString(): String {
        return "ScpOptions(channel='${channel}', namespace='${namespace}'" +
                ", serviceType=${serviceType}, payloadType=${payloadType}, keyType=${keyType}" +
                ", activeTrigger=${activeTrigger}, deviceType=${deviceType}" +
                ", remoteDeviceId=${AddressFormatter.maskAddress(remoteDeviceId)}"
    }
}
