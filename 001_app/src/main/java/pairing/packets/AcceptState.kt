package pairing.packets

/**
 * The pair result a provider sends to the seeker in its final packet. The code is the kind byte
 * the seekers' generators read: 1 = confirmed, 2 = rejected, 3 = PIN auth, 4 = customize auth.
 */
enum class AcceptState(val code: Byte) {
    ACCEPT(1),
    REJECT(2),
    PIN_AUTH(3),
    CUSTOMIZE_AUTH(4),
    DUPLICATE_CONNECT(5)
}
