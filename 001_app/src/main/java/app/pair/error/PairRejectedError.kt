/*
 * Pair rejection failure with fixed code 107 and fixed message.
 */
package app.pair.error

import pair2.PairChannel

internal class PairRejectedError : pair2.PairChannel(107, "pair has rejected!")
