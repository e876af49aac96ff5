package app.checks

import app.request.BeaconSession

/**
 * A precondition of beacon discovery; a failure stops the start or the stop it guards.
 */
interface DiscoveryCheck {
    fun beforeStartDiscovery(options: BeaconSession): Result<Unit>

    fun beforeStopDiscovery(): Result<Unit> = Result.success(Unit)
}
