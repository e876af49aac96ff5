package app.checks

import android.bluetooth.BluetoothAdapter
import app.request.BeaconPacket
import app.request.BeaconSession

/**
 * Passes only when the device has a Bluetooth adapter that is switched on.
 */
class BleSupportCheck : DiscoveryCheck, AdvertiseCheck {

    override fun beforeStartDiscovery(options: BeaconSession): Result<Unit> = check()

    override fun beforeStartAdvertise(options: BeaconPacket): Result<Unit> = check()

    private fun check(): Result<Unit> {
        val adapter = BluetoothAdapter.getDefaultAdapter()
            ?: return Result.failure(IllegalStateException("bluetooth is not supported"))
        if (!adapter.isEnabled) {
            return Result.failure(IllegalStateException("bluetooth is not enabled"))
        }
        return Result.success(Unit)
    }
}
