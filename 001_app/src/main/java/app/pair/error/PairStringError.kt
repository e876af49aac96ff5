/*
 * Pair failure with fixed code 148 and a caller-supplied message.
 */
package app.pair.error

import pair2.PairChannel

internal class PairStringError(errorMsg: String) : pair2.PairChannel(148, errorMsg)
