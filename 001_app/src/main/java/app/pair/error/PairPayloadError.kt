package app.pair.error

import pair2.PairChannel

/**
 * create pair payload error
 *
 * @param flags when bit 2 is set the default message of [kind] is used
 * @param kind selects the error code and its default message
 * @param message error message used when the default is not taken
 */
internal class PairPayloadError(flags: Int, kind: Int, message: String? = null) : pair2.PairChannel(
        when (kind) {
            /**
             * Only kind picks the code. Anything outside 1 to 7 gives 121 and the default
             * "Bluetooth connecting failed.".
             */
            1 -> 103
            2 -> 108
            3 -> 142
            4 -> 132
            5 -> 102
            6 -> 104
            7 -> 115
            else -> 121
        },
        if ((flags and 2) != 0) {
            when (kind) {
                1 -> "Key based type not found"
                2 -> "Key based oob key negotiator not found"
                3 -> "Pack network setup failed."
                4 -> "Pair result AccountKey failed error"
                5 -> "Pair result ksc failed error"
                6 -> "Pair payload invalid!"
                7 -> "Unpack authentication request failed."
                else -> "Bluetooth connecting failed."
            }
        } else {
            // Flag bits other than 2 are ignored, so flags 1 still keeps this message.
            message
        }
)
