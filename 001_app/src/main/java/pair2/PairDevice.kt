/*
 * Holds the mutable description of a remote device during pairing: its identity bytes, addresses,
 * names, connector and key settings. Equality and hashing use only the deviceId contents and
 * connectorType, so instances that differ in name, address or IP still match. Changing either of
 * those two while an instance sits in a hash-based collection changes its hash. Extra properties
 * expose the same fields under other names, and toString masks the id and IP before they reach a
 * log.
 */
package pair2

import app.contract.AdvertiseConverter
import app.contract.DeviceType2
import app.contract.ServiceException
import app.hex.bytesToHex
import connection.connector.ConnectorType
import connection.scp.DeviceInfo2
import connection.scp.KeyType
import util.AddressFormatter

class PairDevice(
    @field:Volatile var version: Int = 0,
    var deviceId: ByteArray = ByteArray(0),
    var rdi: ByteArray = ByteArray(0),
    var brand: String = "",
    var bluetoothMacAddress: String = "",
    var model: String = "",
    var modelId: ByteArray = ByteArray(0),
    var name: String = "",
    var connectorType: ConnectorType = ConnectorType.GATT,
    var advType: Int = 0,
    @field:Volatile var deviceIp: String = "",
    @field:Volatile var ipAddresses: List<String> = emptyList(),
    val serviceName: String = "",
    var kscAlias: String = "",
    var isSenseless: Boolean = false,
    val isVirtual: Boolean = false,
    var deviceType: DeviceType2 = DeviceType2.PHONE,
    var token: String = "",
    var keyIndex: Int = 0,
    var bleInfo: DeviceInfo2.LinkType? = null,
    // whether the initiating GATT link is made in its slow form
    var useSlowGatt: Boolean = false
) {
    var pairSequence: Int = 1

    var keyType: KeyType = KeyType.EMPTY

    /**
     * Fixed once at construction from the constructor's connectorType and isSenseless.
     * NETWORK_SETUP gives 128; otherwise a senseless device gives 16 and any other device gives
     * 32. Later changes to either field leave this value as it is, and isKeyBase16 reads it.
     */
    var determinedKeyBaseType: Int =
        if (connectorType === ConnectorType.NETWORK_SETUP) 128
        else (if (this.isSenseless) 16 else 32)

    var flags: Int = 0

    var capabilities: List<TlvData> = emptyList()

    // extra name, id and data the WLAN provider clears once the device is reached over its network
    var extraName: String = ""
    var extraId: String = ""
    var extraData: String = ""

    // the same fields under the names the pairing steps read them by
    val address: String get() = bluetoothMacAddress
    /** The id [getDeviceIdString] gives, for the callers that read it as a property. */
    val deviceIdString: String @JvmName("deviceIdStringValue") get() = getDeviceIdString()
    val mac: String get() = bluetoothMacAddress
    val deviceName: String get() = name
    /**
     * Setting this replaces deviceId, and with it the equality and hash of the instance.
     */
    var idBytes: ByteArray
        get() = deviceId
        set(value) { deviceId = value }

    /**
     * Builds the id through AdvertiseConverter from deviceId; if that throws ServiceException, the
     * result stays an empty string.
     */
    fun getDeviceIdString(): String {
        var rdi = ""
        try {
            rdi = AdvertiseConverter.createDeviceId(deviceId, true).asString()
        } catch (e: ServiceException) {
        }
        return rdi
    }

    fun isKeyBase16(): Boolean {
        return determinedKeyBaseType == 16
    }

    fun isAppleDevice(): Boolean {
        return deviceType === DeviceType2.IPHONE || deviceType === DeviceType2.APPLE_WATCH
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so a subclass instance never equals a PairDevice.
        if (other == null || this.javaClass != other.javaClass) return false

        other as PairDevice

        // Compares the byte arrays by content, because reference equality would make two copies of
        // the same id differ.
        if (!deviceId.contentEquals(other.deviceId)) return false
        if (connectorType != other.connectorType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceId.contentHashCode()
        result = 31 * result + connectorType.hashCode()
        return result
    }

    /**
     * Passes deviceId through hex conversion and AddressFormatter.mask, and deviceIp through mask,
     * before they appear in the string.
     */
    override fun toString(): String {
        return "PairDevice(" +
                "version=" + version +
                ", deviceId=" + AddressFormatter.mask(bytesToHex(deviceId)) +
                ", rdi=" + rdi.contentToString() +
                ", modelId=" + modelId.contentToString() +
                ", bluetoothMacAddress=" + bluetoothMacAddress +
                ", name='" + name + '\'' +
                ", advType=" + advType +
                ", isSenseless=" + this.isSenseless +
                ", determinedKeyBaseType=" + determinedKeyBaseType +
                ", deviceType=" + deviceType +
                ", connectorType=" + connectorType +
                ", kscAlias=" + kscAlias +
                ", deviceIp=" + AddressFormatter.mask(
            deviceIp
        ) +
                ')'
    }
}
