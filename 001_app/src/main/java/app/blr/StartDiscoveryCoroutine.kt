package app.blr

import app.request.BeaconSession
import request.DiscoveryType

suspend fun BlrDiscover.startDiscoveryCoroutine(session: BeaconSession) {
    // BLR maps to query discovery and BLE to reply discovery; any other type only yields a logged
    // failure.
    val result: Result<Unit> = when (session.discoveryType) {
        DiscoveryType.BLR -> startBlrQueryServiceDiscovery(session)
        DiscoveryType.BLE -> startBlrReplyServiceDiscovery(session)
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
