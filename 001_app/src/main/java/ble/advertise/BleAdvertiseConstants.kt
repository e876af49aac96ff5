/*
 * Holds fixed Bluetooth LE advertising values in one shared object: UUID strings for two services
 * and two characteristics, plus raw byte arrays for flags, scan response, manufacturer data
 * framing and pairing.
 */
package ble.advertise

object BleAdvertiseConstants {
    const val advertiseServiceUuid = "00006868-0000-1000-8000-00805f9b34fb"

    const val scanServiceUuid = "0000686b-0000-1000-8000-00805f9b34fb"

    /**
     * Byte arrays cannot be const, so each val is one shared array instance, and any write to its
     * elements is seen by every reader.
     */
    val advertiseDataFlags = byteArrayOf(0x40.toByte(), 0x2.toByte())

    val scanResponseData = byteArrayOf(0x40.toByte(), 0x2.toByte())

    val manufacturerDataPrefix = byteArrayOf(0x9a.toByte(), 0x7.toByte(), 0xaf.toByte())

    val manufacturerDataSuffix = byteArrayOf(0xaf.toByte())

    const val readCharacteristicUuid = "0000afaf-0000-1000-8000-00805f9b34fb"

    const val writeCharacteristicUuid = "00007280-0000-1000-8000-00805f9b34fb"

    val pairingData = byteArrayOf(0xaf.toByte())
}
