/*
 * Pair failure with fixed code 3 and a disconnection message.
 */
package app.pair.error

import pair2.PairChannel

internal class PairDisconnectedError : pair2.PairChannel(3, "pair connector disconnected")
