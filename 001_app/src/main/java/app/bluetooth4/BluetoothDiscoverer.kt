/*
 * Starts and stops classic Bluetooth device discovery on the default adapter. The given device
 * receiver is registered for its intent filter while discovery is active. An atomic flag pairs
 * each registration with one unregistration, so repeated start or stop calls never register or
 * unregister twice. Both methods report their outcome as a Result instead of throwing.
 */
package app.bluetooth4

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import app.blr.AdvertiseHandler
import app.log3.BeaconLog
import com.heytap.accessory.beacon.discovery.adapter.BluetoothDeviceReceiver
import java.util.concurrent.atomic.AtomicBoolean

class BluetoothDiscoverer(
    private val context: Context,
    private val deviceReceiver: BluetoothDeviceReceiver
) : AdvertiseHandler {

    private val adapter = BluetoothAdapter.getDefaultAdapter()
    private val discovering = AtomicBoolean(false)

    @SuppressLint("MissingPermission")
    override fun start(): Result<Unit> {
        BeaconLog.logInfoTagged("BluetoothDiscover", "-- BEA-DIS -- EirAdapter startDiscovery In.")
        // Refreshed on every start call, even when the receiver is already registered from an
        // earlier start.
        deviceReceiver.discoveryStartTime = System.currentTimeMillis()
        if (discovering.compareAndSet(false, true)) {
            val filter = deviceReceiver.filter
            context.registerReceiver(deviceReceiver, filter, null, null)
        }
        return try {
            // A false return becomes a failure, but the receiver stays registered until stop is
            // called.
            if (adapter.startDiscovery()) {
                BeaconLog.logInfoTagged(
                    "BluetoothDiscover",
                    "-- BEA-DIS -- EirAdapter startDiscovery Out."
                )
                Result.success(Unit)
            } else {
                Result.failure(IllegalArgumentException("defaultBluetoothAdapter startDiscovery failed."))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    @SuppressLint("MissingPermission")
    override fun stop(): Result<Unit> {
        BeaconLog.logInfoTagged("BluetoothDiscover", "-- BEA-DIS -- EirAdapter stopDiscovery In.")
        if (discovering.compareAndSet(true, false)) {
            context.unregisterReceiver(deviceReceiver)
        }
        return try {
            // The boolean from cancelDiscovery is ignored, so stop reports success whenever no
            // exception is thrown.
            adapter.cancelDiscovery()
            BeaconLog.logInfoTagged("BluetoothDiscover", "-- BEA-DIS -- EirAdapter stopDiscovery Out.")
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
