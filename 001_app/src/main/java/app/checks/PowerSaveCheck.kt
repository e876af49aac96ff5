package app.checks

import android.content.Context
import android.os.PowerManager
import app.request.BeaconPacket
import app.request.BeaconSession
import util.AppContext

/**
 * Fails while the system's power save mode is on.
 */
class PowerSaveCheck : DiscoveryCheck, AdvertiseCheck {

    override fun beforeStartDiscovery(options: BeaconSession): Result<Unit> = check()

    override fun beforeStartAdvertise(options: BeaconPacket): Result<Unit> = check()

    private fun check(): Result<Unit> {
        val powerManager = AppContext.context.getSystemService(Context.POWER_SERVICE) as? PowerManager
        if (powerManager?.isPowerSaveMode == true) {
            return Result.failure(IllegalStateException("power save mode is on"))
        }
        return Result.success(Unit)
    }
}
