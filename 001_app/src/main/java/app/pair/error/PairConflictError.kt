/*
 * Pair conflict failure with fixed code 149.
 */
package app.pair.error

import pair2.PairChannel

/**
 * pair conflict error
 *
 */
internal class PairConflictError : pair2.PairChannel(149, "pair conflict failed") {
    /**
     * Same text as the message given to the base constructor.
     */
    val errorMessage: String = "pair conflict failed"
}
