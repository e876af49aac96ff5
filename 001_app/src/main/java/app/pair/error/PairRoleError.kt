package app.pair.error

import pair2.PairChannel

/**
 * pair role error
 *
 */
internal class PairRoleError : pair2.PairChannel(105, "pair role is not appropriate, please check!")
