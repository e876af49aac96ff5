package app.pair.error

import pair2.PairChannel

/**
 * create pair setup error
 *
 * @param reject when bit 2 is set the default message of [errorType] is used
 * @param errorType selects the error code and its default message
 * @param message error message used when the default is not taken
 */
internal class PairSetupError(reject: Int, errorType: Int, message: String? = null) : pair2.PairChannel(
        when (errorType) {
            /**
             * The code depends only on errorType, never on reject. Unknown kinds fall back to 117, and
             * errorType 4 gives 145.
             */
            1 -> 301
            2 -> 139
            3 -> 122
            4 -> 145
            5 -> 100
            6 -> 102
            else -> 117
        },
        if ((reject and 2) != 0) {
            when (errorType) {
                1 -> "keyPair build failed"
                2 -> "notify cancel convert error code fail, not found."
                3 -> "Pack bluetooth bond prepare failed."
                4 -> "Pack wlan request failed."
                5 -> "Pair initial data invalid"
                6 -> "Pair result persist failed"
                else -> "Pair authentication internal error."
            }
        } else {
            // With reject 0 and errorType 4, the result is code 145 with the caller's message, which may
            // be null.
            message
        }
)
