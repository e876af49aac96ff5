package app.pair.error

import pair2.PairChannel

/**
 * pair public key empty error
 *
 */
internal class PairPublicKeyEmptyError : pair2.PairChannel(128, "pair preset provider public key empty")
