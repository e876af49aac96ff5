/*
 * Pairs the running scan request with the token that its timeout event must match.
 */
package ble.scan.machine

import app.ble.scan.ScanRequest

class ActiveScanSession(
    val config: ScanRequest,
    val token: String
)
