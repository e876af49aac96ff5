package accessory

import blr.BtUuidParam
import device2.UidType

/**
 * Opens the senseless insecure RFCOMM link to [address] as the client, off the caller's thread:
 * the socket goes to the service record of the INSECURE uid type's channel (BtUuidParam,
 * channel 1), and [callback] gets the BT_INSECURE_SENSELESS accessory once the link is up, or the
 * failure. [remoteDeviceId] and [kscAlias] name the peer and its key for the link.
 */
class BtInsecureConnectTask(
    private val address: String,
    private val callback: (Result<AccessoryInfo>) -> Unit,
    private val remoteDeviceId: ByteArray?,
    private val kscAlias: ByteArray?,
) : Runnable {
    override fun run() {
        val uuid = BtUuidParam().apply { configure(1, UidType.INSECURE.value) }.uuid
        InsecureAccessoryConnector(address, 0x02, AccessoryStatus.BT_INSECURE_SENSELESS, callback, remoteDeviceId, kscAlias)
            .connect { device -> device.createInsecureRfcommSocketToServiceRecord(uuid) }
    }
}
