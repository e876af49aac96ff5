/*
 * A timeout of 1 gives code 1, and any other value gives code 7. When bit 0x0002 of noDetails is
 * set, the message is replaced with fixed text.
 */
package error.codes

/**
 * Description : 交互异常
 */
class
InteractionException(
        noDetails: Int,
        timeout: Int,
        message: String
) : CodedException(
        if (timeout == 1) 1 else 7, when (timeout) {
    // Example: noDetails 3 and timeout 1 have the bit set, so code 1 comes with the beacon text.
    1 -> if ((noDetails and 0x0002) == 0) message else "beacon pair time out"
    else -> if ((noDetails and 0x0002) == 0) message else "exception happened when interacted with DSF"
}
)
