/*
 * Handles lost BLE results by removing their cached entry from the aging repository. The lookup
 * uses the result's device key. Only a PendingScan entry is removed; any other entry, or no entry,
 * just logs a warning.
 */
package discovery.output

import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.AgingEntry.PendingScan
import app.discovery.result.BleLostResult
import app.hex.maskIdentifier
import encoding.DiscoveryLog
import app.listener2.DiscResultId

class BleLostResultOutput(
  private val registry: AgingDiscResultRepository
) : TypedResultOutput<BleLostResult> {
  override fun consume(result: BleLostResult) {
    val resultKey = result.deviceKey
    val id = DiscResultId(resultKey)
    val cachedResult = registry.cachedSystemServiceResults[id]
    if (cachedResult is PendingScan) {
      registry.removeLostResult(cachedResult)
    } else {
      DiscoveryLog.logWarningTagged(
        "BleLostResultOutput",
        "ble lost result: ${resultKey.maskIdentifier()} cannot query, may aged"
      )
    }
  }
}
