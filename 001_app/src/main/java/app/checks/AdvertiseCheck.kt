package app.checks

import app.request.BeaconPacket

/**
 * A precondition of beacon advertising; a failure stops the start or the stop it guards.
 */
interface AdvertiseCheck {
    fun beforeStartAdvertise(options: BeaconPacket): Result<Unit>

    fun beforeStopAdvertise(): Result<Unit> = Result.success(Unit)
}
