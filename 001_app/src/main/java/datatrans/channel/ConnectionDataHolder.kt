package datatrans.channel

import app.hex.bytesToHex
import com.oplus.pantaconnect.datatrans.linkadapter.ONetConnectOption
import device2.DeviceInfo2
import java.util.concurrent.ConcurrentHashMap

/**
 * The accessories connected over the OAF data bus, keyed by keyOf: the hex device id and the link
 * type, so one device on two links stands twice.
 */
class ConnectionDataHolder {
    @JvmField
    val entries = ConcurrentHashMap<String, DeviceInfo2>()

    companion object {
        /** Device "A1B2" on link type 2 gives "A1B2_2", the key OafDataChannel.send builds. */
        @JvmStatic
        fun keyOf(accessory: DeviceInfo2): String = accessory.protocolDeviceId.bytesToHex() + "_" +
            ONetConnectOption.getConnectionType(accessory.port, accessory.transportType)
    }
}
