package app.checks

import android.os.SystemClock
import app.request.BeaconSession

/**
 * Refuses a discovery start that comes sooner than COOLDOWN_MS after the previous accepted one.
 */
class CooldownCheck : DiscoveryCheck {

    @Volatile
    private var lastStartMillis = 0L

    @Synchronized
    override fun beforeStartDiscovery(options: BeaconSession): Result<Unit> {
        val now = SystemClock.elapsedRealtime()
        if (lastStartMillis != 0L && now - lastStartMillis < COOLDOWN_MS) {
            return Result.failure(IllegalStateException("discovery restarted within ${COOLDOWN_MS}ms"))
        }
        lastStartMillis = now
        return Result.success(Unit)
    }

    companion object {
        private const val COOLDOWN_MS = 1_000L
    }
}
