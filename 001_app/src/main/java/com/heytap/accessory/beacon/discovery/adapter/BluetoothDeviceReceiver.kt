/*
 * Listens for Bluetooth discovery broadcasts and passes each found device to the AdvertiserControl
 * held in eirMonitor. For a found device it reads the device and a manufacturer EIR hex string
 * from the intent, decodes the string into bytes, and hands an EirBluetoothDevice to the monitor
 * through setListener. Discovery start and finish close or release that monitor. Found devices are
 * dropped until a caller sets eirMonitor, and registering the receiver needs filter.
 */
package com.heytap.accessory.beacon.discovery.adapter

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import app.blr.AdvertiserControl
import app.blr.EirBluetoothDevice
import app.common.CommonHelper
import app.log3.BeaconLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.regex.Pattern

private const val TAG = "BluetoothDeviceReceiver"

class BluetoothDeviceReceiver : BroadcastReceiver() {

    var eirMonitor: AdvertiserControl? = null

    var discoveryStartTime: Long = 0

    /**
     * Each broadcast runs in its own coroutine on Dispatchers.Default, so onReceive returns at
     * once and two events may be handled at the same time or out of order.
     */
    val scope: CoroutineScope =
        CoroutineScope(
            CommonHelper.createDefaultScope() + Dispatchers.Default
        )

    /**
     * Holds exactly the three actions that onReceive handles.
     */
    val filter: IntentFilter =
        IntentFilter().also {
            it.addAction(BluetoothDevice.ACTION_FOUND)
            it.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
            it.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        }

    override fun onReceive(
        context: Context?,
        intent: Intent?,
    ) {
        if (intent ==  null) return
        scope.launch {
            when (intent.action) {
                BluetoothDevice.ACTION_FOUND -> {
                    // The field is copied into a local, so one monitor is used for the whole event
                    // even if the field is reassigned meanwhile; with no monitor the event is
                    // dropped.
                    val eirMonitor: AdvertiserControl = eirMonitor ?: run {
                        BeaconLog.logWarningTagged(TAG, "No EirMonitor, ignore found action.")
                        return@launch
                    }
                    if (eirMonitor.isRunning()) {
                        BeaconLog.logInfoTagged(TAG, "EirMonitor is idle, ignore found action.")
                        return@launch
                    }
                    val device =
                        (try {
                            // A null result, or any exception while reading the device extra, ends
                            // the event with a warning.
                            intent.getParcelableExtra(
                                BluetoothDevice.EXTRA_DEVICE,
                                BluetoothDevice::class.java,
                            )
                        } catch (e: Exception) {
                            null
                        }) ?: run {
                            BeaconLog.logWarningTagged(
                                TAG, "EirMonitor is running, bluetooth device is null."
                            )
                            return@launch
                        }
                    val eirData =
                        (try {
                            // The EIR data is read as a string extra and logged even when null;
                            // after logging, a null value ends the event.
                            intent.getStringExtra("android.bluetooth.device.extra.EIR_MANUFACTURER")
                        } catch (e: Exception) {
                            null
                        }).also {
                            BeaconLog.logInfoTagged(TAG, "EirMonitor is running, eirDataStr=${it}")
                        } ?: run {
                            BeaconLog.logWarningTagged(
                                TAG, "EirMonitor is running, eirData is null."
                            )
                            return@launch
                        }
                    // Decode the hex string two characters per byte; invalid input yields an empty array
                    val eirBytes: ByteArray =
                        if (eirData.isEmpty()) {
                            // An empty string, or one with any non-hex character, still reports
                            // the device, but with empty EIR bytes.
                            ByteArray(0)
                        } else if (!Pattern.compile("^[a-fA-F0-9]+$").matcher(eirData).matches()) {
                            ByteArray(0)
                        } else {
                            try {
                                // For "0aFF" size is 2 and the bytes are 10 and -1; an odd length
                                // such as "abc" gives size 1, so the trailing character is
                                // dropped.
                                val size = eirData.length / 2
                                val bytes = ByteArray(size)
                                for (index in 0 until size) {
                                    val start = index * 2
                                    // Two hex digits give 0..255, and toByte keeps the low 8 bits,
                                    // so 0x80..0xFF become -128..-1.
                                    bytes[index] = eirData.substring(start, start + 2).toInt(16).toByte()
                                }
                                bytes
                            } catch (e: NumberFormatException) {
                                ByteArray(0)
                            }
                        }
                    val eirEfrResult =
                        EirBluetoothDevice(
                            device.name.orEmpty(),
                            device.address,
                            eirBytes,
                        )
                    // discoveryStartTime is only read in this class, so the logged elapsed time
                    // depends on whoever sets it.
                    BeaconLog.logInfoTagged(
                        TAG,
                        "Found EirBluetoothDevice=${eirEfrResult.describe()}, " +
                                "timeStamp=${System.currentTimeMillis() - discoveryStartTime}"
                    )
                    eirMonitor.setListener(eirEfrResult)
                }

                // With no monitor set, the start and finish events do nothing.
                BluetoothAdapter.ACTION_DISCOVERY_STARTED -> eirMonitor?.close()
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> eirMonitor?.release()
            }
        }
    }
}
