/*
 * Stores cloud discovery results in the aging repository and reports them to clients that are
 * still discovering. Each consume launches its own coroutine on a default-dispatcher scope and
 * returns at once. Saves and callbacks therefore run off the caller's thread and may interleave
 * across results. Within one coroutine, the save always comes before the callbacks.
 */
package discovery.output

import android.os.SystemClock
import app.common.AppUtils
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.AgingEntry.PendingSync
import app.discovery.result.CloudDiscoveredResult
import app.listener2.AbstractDiscCallback
import app.listener2.DeviceDiscoveryOptions
import app.listener2.DiscResultId
import app.log5.DiscLog
import discovery4.DiscoverContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CloudDiscoveredResultOutput(
  private val registry: AgingDiscResultRepository,
  private val discoveryStore: DiscoverContainer
) : TypedResultOutput<CloudDiscoveredResult> {

  private val timer = app.nsd.advertise.TimeSource { SystemClock.elapsedRealtime() }

  /**
   * 协程上下文
   */
  private val scope = CoroutineScope(Dispatchers.Default)

  /**
   * 监听器
   */
  var deviceInfoCallback: AbstractDiscCallback? = null

  override fun consume(result: CloudDiscoveredResult) {
    scope.launch {
      val deviceKey = result.deviceKey
      val pendingScan = PendingSync(
        key = DiscResultId(deviceKey),
        name = result.deviceName,
        target = result.deviceType,
        protocolDeviceId = result.protocolDeviceId,
        connMetadata = result.deviceInfo,
        config = result.discoveryConfig,
        deviceAddress = result.deviceAddress,
        tag = result.extraName,
        cloudVersion = result.version,
        clientInfo = result.clientInfo
      )

      // Saving first puts the entry in the repository before any callback fires.
      registry.saveResult(pendingScan)
      DiscLog.logWarningWithTag(TAG, "quavafen- consume notify device")

      ((SystemClock.elapsedRealtime()).let { now2 ->
        ((discoveryStore.discoveringClients.map {
          entry ->

          entry.value
        }).filter { client ->
          val endTimeMillis = client.discoveryEndTimeMillis

          // The test is strict, so a client whose end time equals now is skipped as well. Clients
          // that are not DeviceDiscoveryOptions, or that have no callback, are dropped by the
          // mapNotNull steps.
          endTimeMillis > now2 //如果找设备结束时间小于当前时间，则该Client不会收到找设备回调
        })
      }).mapNotNull { deviceListener -> deviceListener as? DeviceDiscoveryOptions }.mapNotNull { options -> options.callback }
        .forEach { caller -> caller.onDeviceInfoFound(pendingScan.buildRequest()) }

      // deviceInfoCallback is notified after the clients, with another newly built request.
      deviceInfoCallback?.dispatch(pendingScan.buildRequest(), true)
    }
  }

  companion object {
    private const val TAG = "CloudDiscoveredResultOutput"
  }
}
