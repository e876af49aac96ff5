package app.checks

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.request.BeaconPacket
import app.request.BeaconSession

/**
 * Fails when the given context lacks the Bluetooth runtime permission that the operation needs:
 * scan for discovery, advertise for advertising (Android 12 and later).
 */
class ContextCheck(private val context: Context) : DiscoveryCheck, AdvertiseCheck {

    override fun beforeStartDiscovery(options: BeaconSession): Result<Unit> =
        check(Manifest.permission.BLUETOOTH_SCAN)

    override fun beforeStartAdvertise(options: BeaconPacket): Result<Unit> =
        check(Manifest.permission.BLUETOOTH_ADVERTISE)

    private fun check(permission: String): Result<Unit> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
        ) {
            return Result.failure(SecurityException("lack of permission: $permission"))
        }
        return Result.success(Unit)
    }
}
