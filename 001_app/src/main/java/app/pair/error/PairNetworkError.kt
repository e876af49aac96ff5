package app.pair.error

import pair2.PairChannel

/**
 * create pair network error
 *
 * @param flags when bit 2 is set the default message of [kind] is used
 * @param kind selects the error code and its default message
 * @param message error message used when the default is not taken
 */
internal class PairNetworkError(flags: Int, kind: Int, message: String? = null) : pair2.PairChannel(
        when (kind) {
            /**
             * The code follows kind only, and values outside 1 to 6 map to 120.
             */
            1 -> 141
            2 -> 114
            3 -> 135
            4 -> 133
            5 -> 128
            6 -> 119
            else -> 120
        },
        if ((flags and 2) != 0) {
            when (kind) {
                1 -> "Network setup failed."
                2 -> "Pack authentication request failed."
                3 -> "Pack wifi direct GO failed."
                4 -> "Pair provider no match account key found"
                5 -> "pair preset provider public key empty"
                6 -> "Unpack authentication response failed."
                else -> "Pair connecting internal error."
            }
        } else {
            // With flags 3 and kind 5, mask 2 tests true, giving 128 with the default message.
            message
        }
)
