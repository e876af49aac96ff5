package app.pair.error

import pair2.PairChannel

/**
 * unpack wifi p2p go error
 *
 */
internal class UnpackWifiDirectGoError : pair2.PairChannel(136, "Unpack wifi direct GO failed.")
