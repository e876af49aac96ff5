/*
 * Code 140 for a user-requested unpair.
 */
package app.pair.error

import pair2.PairChannel

/**
 * user unpair error
 *
 */
internal class UserUnpairError : pair2.PairChannel {
    constructor() : super(140, "user call unpair!")

    /**
     * Custom message, with the same code 140.
     */
    constructor(msg: String) : super(140, msg)
}
