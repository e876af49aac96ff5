package app.pair.error

import pair2.PairChannel

/**
 * resolvable name error
 *
 */
internal class ResolvableNameError : pair2.PairChannel(
        137, "generate resolvable remote device name fail.")
