package app.pair.error

import pair2.PairChannel

/**
 * pair error code with message.
 *
 */
internal class PairCodeError(code: Int, message: String) : pair2.PairChannel(code, message)
