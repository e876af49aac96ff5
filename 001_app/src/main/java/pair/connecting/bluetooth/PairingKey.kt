/*
 * Holds the passkey that is paired with a device in the pairing result.
 */
package pair.connecting.bluetooth

data class PairingKey(
    val passkey: Int
)
