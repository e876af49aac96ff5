package device2

/**
 * How a Bluetooth connection is secured. [value] is the insecure type that accessory connect
 * requests carry (0 default, 1 NFC interconnect, 2 NFC share).
 */
enum class ConnectSecurityFlag(val value: Int) {
    DEFAULT(0),
    NFC_INTERCONNECT(1),
    NFC_SHARE(2)
}
