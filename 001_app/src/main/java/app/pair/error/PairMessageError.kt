package app.pair.error

import pair2.PairChannel

/**
 * create pair message error
 *
 * @param reject when bit 2 is set the default message of [errorType] is used
 * @param errorType selects the error code and its default message
 * @param message error message used when the default is not taken
 */
internal class PairMessageError(reject: Int, errorType: Int, message: String? = null) : pair2.PairChannel(
        when (errorType) {
            /**
             * Kinds outside 1 to 6 give 302 and, with mask 2, "verify attestation info failed.".
             */
            1 -> 138
            2 -> 118
            3 -> 124
            4 -> 112
            5 -> 110
            6 -> 143
            else -> 302
        },
        if ((reject and 2) != 0) {
            when (errorType) {
                1 -> "notify cancel confirm timeout."
                2 -> "Pack authentication response failed."
                3 -> "Pack wifi direct negotiation failed."
                4 -> "pair common key not match!"
                5 -> "pair message type not match"
                6 -> "Unpack network setup failed."
                else -> "verify attestation info failed."
            }
        } else {
            // With reject 0 and errorType 1, the result is 138 with the caller's message, possibly null.
            message
        }
)
