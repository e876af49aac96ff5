/*
 * Handles bye results by removing cached SDP results whose protocol device ID matches the bye's
 * endpoint.
 */
package discovery.output

import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.DiscoveredResult
import app.discovery.result.SdpByeResult

/**
 * 移除 address 相匹配的缓存结果
 */
class DiscoveryRemoveResultOutput(
    private val resultSink: AgingDiscResultRepository
) : TypedResultOutput<DiscoveredResult> {

    override fun consume(data: DiscoveredResult) {
        // The cast throws ClassCastException for any other result type. Matching compares the
        // string forms of both IDs, removes every match and does nothing when none match.
        data as SdpByeResult

        // 获取 address 相匹配的数据
        resultSink.getCachedSdpDeviceResults()
            .filter { it.protocolDeviceId.asString() == data.sdpEndpoint.asString() }
            .forEach { resultSink.removeLostResult(it) }
    }
}
