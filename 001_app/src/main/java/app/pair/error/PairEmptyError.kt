package app.pair.error

import pair2.PairChannel

/**
 * empty error
 *
 */
internal class PairEmptyError protected constructor() : pair2.PairChannel(0, null)
