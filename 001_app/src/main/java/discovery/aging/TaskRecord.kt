/*
 * Immutable bundle of a task's naming source, service hash and scan request.
 */
package discovery.aging

import app.ble.scan.ScanRequest
import app.contract.NamingService
import app.discovery.core.ServiceHash

class TaskRecord(
    val source: NamingService,
    val session: ServiceHash,
    val scanResult: ScanRequest
)
