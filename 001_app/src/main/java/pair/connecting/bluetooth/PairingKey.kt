package pair.connecting.bluetooth

internal data class PairingKey(
    val passkey: Int
)
