/*
 * Routes a discovered result to one of two sinks chosen by kind. A kind of 0 sends the LAN packet
 * to a fusion bridge; any other value sends a protocol result to a packet sink.
 */
package discovery.output

import app.discovery.result.DiscoveredResult
import app.discovery.result.FusionLanDiscoveredResult
import app.service.api.FusionServiceBridge
import app.service.api.PacketSink
import kotlin.reflect.KClass
import lan.discovery.ProtocolDiscoveredResult

/**
 * 结果下发器。
 */
public class ResultDispatcher(private val target: Any, private val kind: Int) : TypedResultOutput<DiscoveredResult> {

  override fun consume(result: DiscoveredResult) {
    when (kind) {
      0 -> (target as FusionServiceBridge).handleLanPacket((result as FusionLanDiscoveredResult).packet)
      else -> (target as PacketSink).sendConnectPacket(result as ProtocolDiscoveredResult)
    }
  }

  /**
   * Must match the class that consume casts to, since a mismatch makes the casts throw.
   */
  public val targetClass: KClass<out DiscoveredResult>
    get() = when (kind) {
      0 -> FusionLanDiscoveredResult::class
      else -> ProtocolDiscoveredResult::class
    }
}
