/*
 * Sends a session to the query or reply start according to its discovery type. Other types become
 * a BeaconParseException failure. Every failure is logged, not thrown, so the caller never sees
 * it.
 */
package app.blr

import app.request.BeaconSession
import app.request.ContractKind

suspend fun BlrDiscover.startDiscoveryCoroutine(session: BeaconSession) {
    val result: Result<Unit> = when (session.discoveryType) {
        ContractKind.BLR_QUERY_TALDENIA_CONTRACT -> startBlrQueryServiceDiscovery(session)
        ContractKind.BLR_REPLY_TALDENIA_CONTRACT -> startBlrReplyServiceDiscovery(session)
        else -> Result.failure(BeaconParseException("ignore discovery type:" + session.discoveryType))
    }
    result.onFailure { failure ->
        logger.error(
            "blr discovery failed: " + failure.message,
            null
        )
    }
    return Unit

}
