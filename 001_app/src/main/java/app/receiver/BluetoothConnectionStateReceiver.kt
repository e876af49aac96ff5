/*
 * Converts Bluetooth bond, ACL, adapter connection, A2DP and headset-client connection broadcasts
 * into SysEvents for the callback. The init block puts six actions on one filter, which
 * createIntentFilter returns, and handleIntent dispatches on the action. Each branch reads the
 * remote device from the intent and drops the broadcast with a log if the device is missing.
 * Otherwise it wraps the device through the BluetoothBuilder taken from
 * CommonUtils.lazy(BluetoothBuilderProvider) and hands the wrapped device, sometimes with extra
 * data, to the callback. The connection-state branches also read a state extra and send an event
 * only for the states they name.
 */
package app.receiver

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.content.IntentFilter
import app.codec.CommonUtils
import app.statussync.RegistryCallback
import bluetooth3.BluetoothBuilder
import bluetooth3.BluetoothAdapterFactoryLoader as BluetoothBuilderProvider
import com.oplus.peldato.appcore.receiver.dynamic.EventBroadcastReceiver
import log2.AppCoreLog
import sysevent.AclConnectedData
import sysevent.DevicePair
import sysevent.SysEvent
import sysevent.SysEventTopic

class BluetoothConnectionStateReceiver(private val callback: RegistryCallback) :
    EventBroadcastReceiver() {
    override val eventTypes: Set<SysEventTopic> = CommonUtils.setOf(
        SysEventTopic.BondStateChanged,
        SysEventTopic.A2dpConnected,
        SysEventTopic.A2dpDisconnected,
        SysEventTopic.AdapterConnected,
        SysEventTopic.AdapterDisconnected,
        SysEventTopic.HfpConnected,
        SysEventTopic.HfpDisconnected
    )

    /**
     * All six actions go on this one filter, built at construction, and createIntentFilter returns
     * the same object each time.
     */
    private val intentFilter: IntentFilter = IntentFilter()

    init {
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
        // The headset-client action is the string constant in the companion object, not a
        // framework constant.
        intentFilter.addAction(ACTION_CONNECTION_STATE_CHANGED)
    }


    override fun createIntentFilter(): IntentFilter {
        return intentFilter
    }

    override fun handleIntent(intent: Intent) {
        // Actions not matched below are ignored, and every branch returns early, without an event,
        // when the device extra is absent.
        when (intent.action) {
            // Bond-state extras are not read, so the event carries only the wrapped device.
            BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                // Any exception thrown while reading the typed extra is treated the same as an
                // absent device.
                val device: BluetoothDevice? = try {
                    intent.getParcelableExtra(
                        BluetoothDevice.EXTRA_DEVICE,
                        BluetoothDevice::class.java
                    )
                } catch (_: Exception) {
                    null
                }
                if (device == null) {
                    AppCoreLog.logWarningTagged(
                        TAG,
                        "bond state change, bluetooth device is null."
                    )
                    return
                }
                // The result of buildDevice goes into the event as is and is not checked for null
                // here, unlike in the ACL-connected branch.
                callback(
                    SysEvent(
                        SysEventTopic.BondStateChanged,
                        (CommonUtils.lazy(BluetoothBuilderProvider).value as BluetoothBuilder).buildDevice(device)
                    )
                )
            }

            BluetoothDevice.ACTION_ACL_CONNECTED -> {
                val device: BluetoothDevice? = try {
                    intent.getParcelableExtra(
                        BluetoothDevice.EXTRA_DEVICE,
                        BluetoothDevice::class.java
                    )
                } catch (_: Exception) {
                    null
                }
                // The transport defaults to TRANSPORT_AUTO when the broadcast carries none, and it
                // travels with the device in AclConnectedData.
                val transport = intent.getIntExtra(
                    BluetoothDevice.EXTRA_TRANSPORT,
                    BluetoothDevice.TRANSPORT_AUTO
                )
                if (device == null) {
                    AppCoreLog.logWarningTagged(
                        TAG,
                        "Acl connected,, bluetooth device is null."
                    )
                    return
                }
                val bleDevice = (CommonUtils.lazy(BluetoothBuilderProvider).value as BluetoothBuilder).buildDevice(device)
                // Only this branch requires a wrapped device: if buildDevice returns null, it logs
                // an error and sends no AclConnected event.
                if (bleDevice == null) {
                    AppCoreLog.logErrorTagged(
                        TAG,
                        "Acl connected, wrapper bluetooth device is null."
                    )
                    return
                }
                callback(
                    SysEvent(
                        SysEventTopic.AclConnected,
                        AclConnectedData(transport, bleDevice)
                    )
                )
            }

            BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                val device: BluetoothDevice? = try {
                    intent.getParcelableExtra(
                        BluetoothDevice.EXTRA_DEVICE,
                        BluetoothDevice::class.java
                    )
                } catch (_: Exception) {
                    null
                }
                if (device == null) {
                    AppCoreLog.logWarningTagged(
                        TAG,
                        "Acl disconnected,, bluetooth device is null."
                    )
                    return
                }
                // Sends AclDisconnected with the wrapped device; the transport extra is not read
                // on disconnect.
                callback(
                    SysEvent(
                        SysEventTopic.AclDisconnected,
                        (CommonUtils.lazy(BluetoothBuilderProvider).value as BluetoothBuilder).buildDevice(device)
                    )
                )
            }

            BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED -> {
                // A missing state extra reads as 0. Only STATE_CONNECTED and STATE_DISCONNECTED
                // are forwarded below, so any other state sends nothing.
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0)
                val device: BluetoothDevice? = try {
                    intent.getParcelableExtra(
                        BluetoothDevice.EXTRA_DEVICE,
                        BluetoothDevice::class.java
                    )
                } catch (_: Exception) {
                    null
                }
                if (device == null) {
                    AppCoreLog.logWarningTagged(
                        TAG,
                        "connection state change, bluetooth device is null."
                    )
                    return
                }
                when (state) {
                    BluetoothAdapter.STATE_CONNECTED -> {
                        callback(
                            SysEvent(
                                SysEventTopic.AdapterConnected,
                                (CommonUtils.lazy(BluetoothBuilderProvider).value as BluetoothBuilder).buildDevice(device)
                            )
                        )
                    }

                    BluetoothAdapter.STATE_DISCONNECTED -> {
                        callback(
                            SysEvent(
                                SysEventTopic.AdapterDisconnected,
                                (CommonUtils.lazy(BluetoothBuilderProvider).value as BluetoothBuilder).buildDevice(device)
                            )
                        )
                    }
                }
            }

            BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> {
                // A missing state extra defaults to STATE_DISCONNECTED, so such a broadcast still
                // reports A2dpDisconnected for the device.
                val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                val device: BluetoothDevice? = try {
                    intent.getParcelableExtra(
                        BluetoothDevice.EXTRA_DEVICE,
                        BluetoothDevice::class.java
                    )
                } catch (_: Exception) {
                    null
                }
                if (device == null) {
                    AppCoreLog.logWarningTagged(
                        TAG,
                        "a2dp connection state change, bluetooth device is null."
                    )
                    return
                }
                // Connecting and disconnecting states fall through without an event.
                when (state) {
                    BluetoothProfile.STATE_CONNECTED -> callback(
                        SysEvent(
                            SysEventTopic.A2dpConnected,
                            (CommonUtils.lazy(BluetoothBuilderProvider).value as BluetoothBuilder).buildDevice(device)
                        )
                    )

                    BluetoothProfile.STATE_DISCONNECTED -> callback(
                        SysEvent(
                            SysEventTopic.A2dpDisconnected,
                            (CommonUtils.lazy(BluetoothBuilderProvider).value as BluetoothBuilder).buildDevice(device)
                        )
                    )
                }
            }

            ACTION_CONNECTION_STATE_CHANGED -> {
                // The default of -1 matches none of the branches below, so a broadcast without a
                // state is only logged.
                val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)
                AppCoreLog.logInfoTagged(
                    TAG,
                    "headset state change, state=$state"
                )
                // This branch reads both the device and the associated device with the untyped
                // getParcelableExtra overload.
                val device: BluetoothDevice? =
                    intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                if (device == null) {
                    AppCoreLog.logDebugTagged(
                        TAG,
                        "headset state change, bluetooth device is null. return."
                    )
                    return
                }
                val associateDevice: BluetoothDevice? =
                    intent.getParcelableExtra("android.bluetooth.device.extra.ASSOCIATE_DEVICE")
                // The associated device is optional. When it is absent, the second element of
                // DevicePair is null; when it is present, it is wrapped the same way as the main
                // device.
                val deviceAssociated =
                    if (associateDevice == null)null else (CommonUtils.lazy(BluetoothBuilderProvider).value as BluetoothBuilder).buildDevice(associateDevice)
                when (state) {
                    BluetoothProfile.STATE_CONNECTED -> {
                        AppCoreLog.logDebugTagged(
                            TAG,
                            "HFP connected from: " + device.name
                        )
                        // HfpConnected and HfpDisconnected both carry a DevicePair of the wrapped
                        // main device and the possibly null associated device.
                        callback(
                            SysEvent(
                                SysEventTopic.HfpConnected,
                                DevicePair(
                                    (CommonUtils.lazy(BluetoothBuilderProvider).value as BluetoothBuilder).buildDevice(device),
                                    deviceAssociated
                                )
                            )
                        )
                    }

                    BluetoothProfile.STATE_DISCONNECTED -> {
                        AppCoreLog.logDebugTagged(
                            TAG,
                            "HFP disconnected from: " + device.name
                        )
                        callback(
                            SysEvent(
                                SysEventTopic.HfpDisconnected,
                                DevicePair(
                                    (CommonUtils.lazy(BluetoothBuilderProvider).value as BluetoothBuilder).buildDevice(device),
                                    deviceAssociated
                                )
                            )
                        )
                    }

                    // STATE_CONNECTING is only logged and sends no event, and any other state is
                    // ignored.
                    BluetoothProfile.STATE_CONNECTING -> AppCoreLog.logDebugTagged(
                        TAG,
                        "HFP connecting to: " + device.name
                    )
                }
            }
        }
    }

    companion object {
        const val TAG = "BluetoothConnectionStateReceiver"
        /**
         * This is the action string for the headset-client connection-state broadcast, registered
         * in init alongside the framework actions.
         */
        const val ACTION_CONNECTION_STATE_CHANGED =
            "android.bluetooth.headsetclient.profile.action.CONNECTION_STATE_CHANGED"
    }
}
