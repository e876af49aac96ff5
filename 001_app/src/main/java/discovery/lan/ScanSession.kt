/*
 * Pairs a discovery client with the coroutine job running its scan.
 */
package discovery.lan

import app.contract.DiscoveryClient
import kotlinx.coroutines.Job

internal class ScanSession(
    val client: DiscoveryClient,
    val job: Job,
)
