package app.nfc4

/**
 * One field of a pad's share service data: two single header bytes, then type/length/value
 * fields (type 1 carries one byte and no length).
 */
sealed class NfcTlvField {
    /** Byte 0: the layout version. */
    class FirstHeader(val value: Byte) : NfcTlvField()

    /** Byte 1: the device type's major code. */
    class SecondHeader(val value: Byte) : NfcTlvField()

    /** Type 1: the connect type (capability). */
    class Type1Byte(val value: Byte) : NfcTlvField()

    /** Type 2: the Bluetooth address as text. */
    class Type2Text(val type: Int, val value: ByteArray) : NfcTlvField()

    /** Type 3: Bluetooth on. */
    class Type3Flag(val value: Boolean) : NfcTlvField()

    /** Type 4: Wi-Fi on. */
    class Type4Flag(val value: Boolean) : NfcTlvField()

    /** Type 5: device-to-device on. */
    class Type5Flag(val value: Boolean) : NfcTlvField()

    /** Type 6: the channel (data version) the peer speaks. */
    class Type6Byte(val value: Byte) : NfcTlvField()

    /** Type 7: the first bytes of the account hash. */
    class Type7Bytes(val type: Int, val value: ByteArray) : NfcTlvField()

    /** Type 8: the protocol device id. */
    class Type8Bytes(val type: Int, val value: ByteArray) : NfcTlvField()
}
