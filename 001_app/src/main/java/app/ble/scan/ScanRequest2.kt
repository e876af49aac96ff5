/*
 * Bundles a ScanResultEmitter with a ScanRequest configuration as two read-only properties.
 */
package app.ble.scan

import app.contract.NamingService as ScanResultEmitter

class ScanRequest2 (
    val request: ScanResultEmitter,
    val config: ScanRequest,
)
