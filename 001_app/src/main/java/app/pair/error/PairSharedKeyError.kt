package app.pair.error

import pair2.PairChannel

/**
 * Both constructors share code 106, so only the message can be overridden.
 */
internal class PairSharedKeyError : pair2.PairChannel {
    constructor() : super(106, "pair shared key generate failed, please check!")

    constructor(errorMsg: String) : super(106, errorMsg)

    // the form with a mask of defaulted arguments: a null message takes the default one
    constructor(errorMsg: String?, mask: Int) : super(106, errorMsg ?: "pair shared key generate failed, please check!")
}
