/*
 * The code is always 0. The default statusFlag 3 has bit 2 set, so the fixed text replaces
 * message.
 */
package nfc.error

/**
 * 远端拒绝
 */
class RemoteRejectNfcException(message: String? = null, statusFlag: Int = 3) : NfcPairException(
    code = 0,
    message = when (statusFlag and 2) {
        2 -> {
            "remote device reject when nfc pairing"
        }
        else -> {
            message
        }
    })
