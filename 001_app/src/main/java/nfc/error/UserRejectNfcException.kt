/*
 * The code is always 0. A null message defaults statusFlag to 2, and that bit swaps in the fixed
 * reject text.
 */
package nfc.error

/**
 * 用户主动拒绝
 */
class UserRejectNfcException(message: String? = null, statusFlag: Int = if (message == null) 2 else 0) : NfcPairException(
    code = 0,
    message = when (statusFlag and 2) {
        2 -> {
            "user reject when nfc pairing"
        }
        else -> {
            message
        }
    })
