/*
 * The code is always 3. Bit 2 of flags, set by default only when message is null, swaps in fixed
 * text.
 */
package nfc.error

/**
 * 配对数据异常
 */
class InvalidPairDataNfcException(message: String? = null, flags: Int = if (message == null) 2 else 0) : NfcPairException(
    code = 3,
    message = when (flags and 2) {
        2 -> {
            "nfc pair data invalid"
        }
        else -> {
            message
        }
    })
