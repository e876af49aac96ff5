package app.contract

/**
 * Configuration options for binding ANCS
 *
 * @property bluetoothMac the device bluetooth address
 * @property deviceId the protocol device id
 */
class BindAncsOptions(
    val bluetoothMac: String,
    val deviceId: ProtocolDeviceId,
    val ancsConfig: DeviceType2,
    val ancsName: String
) {
    /**
     * Prints only the mac and the display id; ancsConfig and ancsName are left out.
     */
    override fun toString(): String {
        return "BindAncsOptions(bluetoothMac=$bluetoothMac, deviceId=${deviceId.displayId})"
    }
}
