package app.pair.error

import pair2.PairChannel

/**
 * create pair timeout or message parse error
 *
 * @param flags when bit 2 is set the default message of [kind] is used
 * @param kind 1 selects the timeout error, any other value the message parse error
 * @param message error message used when the default is not taken
 */
internal class PairTimeoutError(flags: Int, kind: Int, message: String? = null) : pair2.PairChannel(
        if (kind != 1) 134 else 2,
        if ((flags and 2) != 0) {
            /**
             * Any kind other than 1, including 0 or negatives, gives code 134; kind 1 gives code
             * 2.
             */
            if (kind != 1) "pair message parse failed, please check!" else "pair time out!"
        } else {
            message
        }
)
