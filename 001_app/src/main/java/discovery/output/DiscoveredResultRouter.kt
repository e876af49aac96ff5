/*
 * Routes every discovered result in two steps. First it reports a discovery metric whose protocol
 * and advertise types are chosen by the result's subtype. Then it forwards the result to the
 * TypedResultOutput registered under the result's exact runtime class. Device-id results also
 * produce a reconnect event.
 */
package discovery.output

import app.di3.ServiceContainer
import app.discovery.result.DeviceIdDiscoveredResult
import app.discovery.result.DiscoveredResult
import app.discovery.result.ModelIdDiscoveredResult
import app.discovery.result.PluginDiscoveredResult
import app.discovery.result.SenselessDiscoveredResult
import statistics.StatAdvertiseType.STAT_FAST_PAIR_ADVERTISE_TYPE_DEVICE_ID
import statistics.StatAdvertiseType.STAT_FAST_PAIR_ADVERTISE_TYPE_EMPTY
import statistics.StatAdvertiseType.STAT_FAST_PAIR_ADVERTISE_TYPE_MODEL_ID
import statistics.StatAdvertiseType.STAT_FAST_PAIR_ADVERTISE_TYPE_SENSELESS
import statistics.StatProtocolType.STAT_FAST_PAIR_PROTOCOL_TYPE_DEVICE
import statistics.StatProtocolType.STAT_FAST_PAIR_PROTOCOL_TYPE_PLUGIN
import discovery8.RegisterMetrics.reportAccessoryDiscovery
import statistics.StatisticsTracker as EventTracker
import kotlin.reflect.KClass

class DiscoveredResultRouter : ResultOutput {
  /**
   * Keys are exact runtime classes, so a handler stored under a supertype never receives results
   * of a subclass.
   */
  val handlersByType = mutableMapOf<KClass<out DiscoveredResult>, TypedResultOutput<out DiscoveredResult>>()
  /** The discovery core factory's name for [handlersByType]. */
  val dispatchers: MutableMap<KClass<out DiscoveredResult>, TypedResultOutput<out DiscoveredResult>> get() = handlersByType
  override fun consume(event: DiscoveredResult) {
    val key = event.deviceKey
    // A plugin result has no model id here, so it is reported with an empty id, the plugin
    // protocol and the empty advertise type.
    when (event) {
      is ModelIdDiscoveredResult -> reportAccessoryDiscovery(key, event.modelId.text,
        STAT_FAST_PAIR_PROTOCOL_TYPE_DEVICE, STAT_FAST_PAIR_ADVERTISE_TYPE_MODEL_ID)
      is SenselessDiscoveredResult -> reportAccessoryDiscovery(key, event.modelId.text,
        STAT_FAST_PAIR_PROTOCOL_TYPE_DEVICE, STAT_FAST_PAIR_ADVERTISE_TYPE_SENSELESS)
      is PluginDiscoveredResult -> reportAccessoryDiscovery(key, "",
        STAT_FAST_PAIR_PROTOCOL_TYPE_PLUGIN, STAT_FAST_PAIR_ADVERTISE_TYPE_EMPTY)
      is DeviceIdDiscoveredResult -> {
        val modelId = event.modelId
        reportAccessoryDiscovery(key, modelId.text, STAT_FAST_PAIR_PROTOCOL_TYPE_DEVICE, STAT_FAST_PAIR_ADVERTISE_TYPE_DEVICE_ID)
        val modelIdText = modelId.text
        val major = event.major
        // Any exception from resolving the tracker or from reporting is swallowed, so forwarding
        // below still happens.
        try {
          // The tracker is resolved on the first .value, which happens inside the try, so a failed
          // resolve is caught as well.
          val tracker = lazy { ServiceContainer.container.registry.resolve(EventTracker::class.java) }
          val params = HashMap<String, String>()
          params["model_id"] = modelIdText
          params["device_major_type"] = major.toString()
          (tracker.value as EventTracker).reportCommon("reconnect_device", "20210001", params)
        } catch (e: Throwable) {
          // reporting failures do not affect routing
        }
      }
      else -> {}
    }
    // A result class with no registered handler is reported but not forwarded.
    handlersByType[event::class]?.let {
      // The cast assumes each entry pairs a class with a handler for that same class, so consume
      // receives the type it expects.
      @Suppress("UNCHECKED_CAST")
      (it as? TypedResultOutput<DiscoveredResult>)?.consume(event)
    }
  }
}
