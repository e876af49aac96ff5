package accessory

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import app.hex.bytesToHex
import datatrans.transport.AccessoryController
import datatrans.transport.InsecureLinkOpener
import device2.UidType
import app.accessory.AccessoryInfo as FrameworkAccessoryInfo

/**
 * Opens one insecure client link to [address] (the body of BtInsecureConnectTask and
 * L2capConnectTask): [callback] waits for the next [connectionType] result of that address, the
 * socket is connected (InsecureLinkOpener), and the link is kept by the transport framework as an
 * insecure accessory of [connectivityFlags] (0x02 RFCOMM, 0x40 L2CAP), which ScpAccessoryManager
 * reports to [callback]. A failed connect is reported as a failed result of the same accessory.
 */
internal class InsecureAccessoryConnector(
    private val address: String,
    private val connectivityFlags: Int,
    private val connectionType: AccessoryStatus,
    private val callback: (Result<AccessoryInfo>) -> Unit,
    private val remoteDeviceId: ByteArray?,
    private val kscAlias: ByteArray?,
) {
    fun connect(openSocket: (BluetoothDevice) -> BluetoothSocket) {
        ScpAccessoryManager.listenScpAccessory(address, connectionType, callback)
        val device = FrameworkAccessoryInfo(address.uppercase(), connectivityFlags, 0).apply {
            accessoryId = AccessoryController.getInstance().nextAccessoryId()
            // As AccessoryController keys accessories: the transport type in port, the uid type
            // in transportType.
            port = connectivityFlags
            transportType = UidType.INSECURE.value
            isInsecureChannel = true
            // Role 2 is the client, as ScpAccessoryManager.buildAccessory reads it.
            role = 2
            protocolDeviceId = remoteDeviceId ?: ByteArray(0)
            kscAlias = this@InsecureAccessoryConnector.kscAlias.bytesToHex()
        }
        val errorCode = InsecureLinkOpener.open(device, openSocket)
        if (errorCode != 0) {
            ScpAccessoryManager.notifyAccessoryResult(
                false,
                ScpAccessoryManager.buildAccessory(device, connectionType, AccessoryRole.CLIENT),
                errorCode
            )
        }
    }
}
