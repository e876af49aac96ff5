/*
 * Reports a QR flow's outcome: result text on success, an ErrorCode2 on failure.
 */
package app.advertise

import app.contract.ErrorCode2

interface QrResultCallback {
    fun onSuccess(result: String)
    fun onFailure(error: ErrorCode2)
}
