package app.pair.error

import pair2.PairChannel

internal class PairIdentityError : pair2.PairChannel {
    /**
     * Both constructors use code 10, so only the message can differ.
     */
    constructor() : super(10, "Pair initial identity failed")

    constructor(errorMsg: String) : super(10, errorMsg)

    // the form with a mask of defaulted arguments: a null message takes the default one
    constructor(errorMsg: String?, mask: Int) : super(10, errorMsg ?: "Pair initial identity failed")
}
