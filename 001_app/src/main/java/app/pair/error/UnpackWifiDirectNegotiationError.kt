package app.pair.error

import pair2.PairChannel

/**
 * unpack wifi p2p negotiation error
 *
 */
internal class UnpackWifiDirectNegotiationError : pair2.PairChannel {
    /**
     * Both constructors share code 124, so only the message text changes.
     */
    constructor() : super(124, "Unpack wifi direct negotiation failed.")

    constructor(msg: String) : super(124, msg)

    // the form with a mask of defaulted arguments: a null message takes the default one
    constructor(msg: String?, mask: Int) : super(124, msg ?: "Unpack wifi direct negotiation failed.")
}
