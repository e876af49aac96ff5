package app.pair.error

import pair2.PairChannel

/**
 * pair identity success data
 *
 */
class PairIdentitySuccess(val identity: String) : pair2.PairChannel(11, "Pair initial identity success")
