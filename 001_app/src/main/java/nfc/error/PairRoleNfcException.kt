/*
 * The code is 8 when remotePairRole is 1, else 0. Bit 2 of connectionFlag chooses fixed text over
 * defErrMsg.
 */
package nfc.error

/**
 * 两台设备端角色不通
 */
class PairRoleNfcException(connectionFlag: Int, remotePairRole: Int, defErrMsg: String?) : NfcPairException(
    code = if (remotePairRole != 1) 0 else 8,
    message = when (remotePairRole) {
        1 -> when (connectionFlag and 2) {
            2 -> {
                "pair role not match"
            }
            else -> {
                defErrMsg
            }
        }
        else -> when (connectionFlag and 2) {
            2 -> {
                "oaf or onet switch not enabled"
            }
            else -> {
                defErrMsg
            }
        }
    })
