/*
 * Controls one scan session: it exposes whether scanning runs, takes start and failure reports,
 * and stops, resumes or restarts with a reason.
 */
package app.scan.filter

import app.ble.scan.ScanRequest
import app.contract.DiscoveryClient

/**
 * 扫描控制接口
 */
interface ScanSessionController {

    val isScanning: Boolean

    fun onScanStarted(api: String)

    fun onScanFailed(code: DiscoveryClient)

    fun stopScan()

    fun resume()

    suspend fun restartScan(request: ScanRequest, why: String)
}
