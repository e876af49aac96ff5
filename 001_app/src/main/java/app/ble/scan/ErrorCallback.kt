/*
 * Callback that reports a failure as an ErrorCode2 value.
 */
package app.ble.scan

import app.contract.ErrorCode2

interface ErrorCallback {
    fun onError(error: ErrorCode2)
}
