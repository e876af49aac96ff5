package app.pair.error

import pair2.PairChannel

/**
 * create pair auth error
 *
 * @param reject when bit 2 is set the default message of [errorType] is used
 * @param errorType selects the error code and its default message
 * @param message error message used when the default is not taken
 */
internal class PairAuthError(reject: Int, errorType: Int, message: String? = null) : pair2.PairChannel(
        when (errorType) {
            /**
             * The code comes from errorType alone, and kinds outside 1 to 8 give 116.
             */
            1 -> 303
            2 -> 109
            3 -> 124
            4 -> 147
            5 -> 101
            6 -> 113
            7 -> 202
            8 -> 150
            else -> 116
        },
        if ((reject and 2) != 0) {
            when (errorType) {
                1 -> "sigma key negotiation failed."
                2 -> "Key based oob key server not ready"
                3 -> "Pack bluetooth passkey failed."
                4 -> "Pack wlan response failed."
                5 -> "Pair initial result code response error"
                6 -> "packet illegal, check data!"
                7 -> "Security encrypted error!"
                8 -> "wlan pair result failed"
                else -> "Pair authentication result is failure."
            }
        } else {
            // Without mask 2 the given message is kept even if null. Flags 2 with errorType 7 gives 202
            // and "Security encrypted error!".
            message
        }
)
