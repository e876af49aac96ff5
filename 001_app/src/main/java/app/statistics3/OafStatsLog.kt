/*
 * Writes two kinds of StatsLog atoms: a BLE scan event enriched with device flags, and a transport
 * start/stop event. For the scan event, the keyguard state, Bluetooth adapter state and
 * quick-connect switch are sampled at call time, converted to 0/1 integers and written after a
 * wall-clock timestamp. The Context and ToggleHolder come from the service container registry
 * through ContextResolver and QuickConnectSwitchResolver, so a missing registration throws
 * DefinitionException before anything is written.
 */
package app.statistics3

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import bluetooth3.BluetoothPreparedImpl
import com.oplus.wrapper.util.StatsEvent
import com.oplus.wrapper.util.StatsLog
import logging.Logger2

/**
 * oaf statistics
 */
object OafStatsLog {

    private const val TAG = "OafStatsLogStatistic"

    /**
     * oaf ble scan statistics
     */
    @SuppressLint("WrongConstant")
    fun uploadOafBleScanStats(scanState: Int) {
        Logger2.warning(TAG, "oafBleScanStatsLogUpload: event=oplus_oaf_ble_scan_event, scanState=$scanState")
        val keyguardManager =
            lazy(ContextResolver).value.getSystemService(Context.KEYGUARD_SERVICE).let { it as? KeyguardManager }
        // The value is 0 when the keyguard is locked and 1 when it is unlocked or when no
        // KeyguardManager is available.
        val isKeyguardLocked = if (keyguardManager != null) {
            Logger2.warning(TAG, "keyguard is locked: ${keyguardManager.isKeyguardLocked}")
            if (keyguardManager.isKeyguardLocked) 0 else 1
        } else 1
        val isBluetoothOn = if (BluetoothPreparedImpl.buildAdapter().isEnabled()) 1 else 0
        Logger2.warning(TAG, "bt is enabled: ${isBluetoothOn == 1}")
        // getOrDefault(false) turns a failed switch read into 0 instead of throwing.
        val isQuickDeviceConnect =
            if (lazy(QuickConnectSwitchResolver).value.getEnabled().getOrDefault(false)) 1 else 0
        Logger2.warning(TAG, "quick device connect switch is enabled: ${isQuickDeviceConnect == 1}")

        // Field order is timestamp in milliseconds, scanState, keyguard flag, Bluetooth flag,
        // quick-connect flag; reordering these writes changes what each atom field holds.
        StatsLog.write(
            StatsEvent.newBuilder()
                .setAtomId(100261)
                .writeLong(System.currentTimeMillis())
                .writeInt(scanState)
                .writeInt(isKeyguardLocked)
                .writeInt(isBluetoothOn)
                .writeInt(isQuickDeviceConnect)
                .build()
        )
    }

    /**
     * oaf transport statistics
     */
    fun uploadOafTransportStats(transportType: Int, connectType: Int, isStart: Boolean) {
        Logger2.warning(TAG, "oafTransportStatsLogUpload: event=oaf_transport_event, transportType=$transportType, connectType=$connectType, isStart=$isStart")
        // Field order is timestamp, transportType, connectType, then isStart written as a boolean
        // rather than an integer.
        StatsLog.write(
            StatsEvent.newBuilder()
                .setAtomId(100263)
                .writeLong(System.currentTimeMillis())
                .writeInt(transportType)
                .writeInt(connectType)
                .writeBoolean(isStart)
                .build()
        )
    }
}
