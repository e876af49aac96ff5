package qrcode

/**
 * The kind of QR code a device shows; [code] is the "qr_type" value that the QR content worker
 * (device.config.QrInfoWorker) picks its content provider by.
 */
enum class QrCodeType(val code: String) {
    /** The Wi-Fi P2P group and this device's Bluetooth address. */
    WIFI_P2P_BT("wifip2p_bt"),

    /** The Wi-Fi P2P group's connection information. */
    WIFI_P2P_INFO("wifip2p_info"),

    UNKNOWN("")
}
