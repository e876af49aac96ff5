/*
 * Single-method callback that receives the error code that stopped advertising.
 */
package app.advertise4

import app.contract.ErrorCode2

internal fun interface StopListener {
    fun onStop(error: ErrorCode2)
}
