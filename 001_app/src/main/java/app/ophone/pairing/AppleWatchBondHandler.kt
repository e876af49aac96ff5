/*
 * Starts a Bluetooth bond with a watch accessory and reports the outcome to a
 * DeviceConnectCallback. createBondWithAppleWatch marks the accessory as pending, creates a fresh
 * CompletableDeferred, registers a BondStateChangeListener on SysEventTopic.Topic20 and asks the
 * system to bond. A coroutine then waits up to 30 seconds for the deferred. True leads to
 * onSuccess with a CONNECTED device, false to onFailure "bond reject", and no value to onFailure
 * "bond timeout". Only one attempt runs at a time: the pending fields block new requests until the
 * coroutine's finally clears them and unregisters the listener.
 */
package app.ophone.pairing

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.OplusBluetoothDevice
import android.content.Context
import app.codec.CommonUtils
import app.common.CommonHelper
import app.connection4.AccountType
import app.connection4.DeviceConnectCallback
import app.connection4.DeviceConnectionState
import app.connection4.DisplayDeviceMapper
import app.contract.DeviceType2
import app.di3.ServiceContainer
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.events.EventBusRegistry
import app.hex.bytesToHex
import app.logging2.ConnectionLog
import com.oplus.pantaconnect.sdk.ErrorCode
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import device2.DeviceInfo2
import di.definition.DefinitionException
import encoding.ParsingUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger2
import pair.persistence.PairedDeviceRepository
import pair.persistence.PairedDevices
import pair2.PairDevice
import sysevent.SysEventTopic

class AppleWatchBondHandler {

    /**
     * Resolved from ServiceContainer on first use, which throws DefinitionException if nothing is
     * registered. Here it only registers and unregisters the bond listener on Topic20.
     */
    private val connectionService: EventBusRegistry by CommonUtils.lazyInit {
        ServiceContainer.registry.holder.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }

    /**
     * Runs both the bond-waiting coroutine and resetBond on Dispatchers.Default.
     */
    internal val coroutineScope: CoroutineScope = CoroutineScope(
        CommonHelper.createDefaultScope() + Dispatchers.Default
    )

    /**
     * Resolved lazily like connectionService, so first use throws DefinitionException if
     * PairedDevices is not registered.
     */
    internal val watchIdentityResolver: PairedDevices by CommonUtils.lazyInit {
        ServiceContainer.registry.holder.resolve(PairedDevices::class.java)
            ?: throw DefinitionException("can not resolve class: " + PairedDevices::class.java.name)
    }

    /**
     * A new deferred is made for each bond attempt and nulled in the coroutine's finally. This
     * class completes it only with false, when there is no adapter or createBond returns false.
     * Internal visibility lets other module code complete it, and the waiting coroutine treats
     * whatever value arrives as the bond outcome.
     */
    internal var pendingBondResult: CompletableDeferred<Boolean>? = null
    /**
     * Non-null while a bond attempt is in progress; new requests are ignored until the coroutine's
     * finally clears it.
     */
    private var pendingAccessory: DeviceInfo2? = null
    /**
     * Holds the coroutine that waits for the bond outcome.
     */
    private var bondJob: Job? = null

    /**
     * Builds the device record handed to the callback. A non-empty protocolDeviceId is hex-encoded
     * and looked up in PairedDevices. A stored record wins; otherwise a new APPLE_WATCH record
     * carries the raw id and the accessory address. accessory.address must be non-null or the !!
     * throws; createBondWithAppleWatch checks this before the coroutine that calls here is
     * launched.
     */
    internal suspend fun findTargetPairedDevice(accessory: DeviceInfo2): PairDevice {
        // A local lazy delegate, so PairedDevices is resolved on each call, and only when the
        // lookup below is reached.
        val watchIdentityResolverProvider: PairedDevices by CommonUtils.lazyInit {
            ServiceContainer.registry.holder.resolve(PairedDevices::class.java)
                ?: throw DefinitionException("can not resolve class: " + PairedDevices::class.java.name)
        }

        val protocolDeviceId = accessory.protocolDeviceId
        if (protocolDeviceId == null || protocolDeviceId.isEmpty()) {
            ConnectionLog.logConnectionWarningTagged(
                TAG,
                "protocolDeviceId is null/empty, use fallback device"
            )
            // With no id to look up, the fallback record has an empty device id.
            return PairDevice(
                bluetoothMacAddress = accessory.address!!,
                deviceType = DeviceType2.APPLE_WATCH
            )
        }
        // The lookup key is the hex form of the id bytes, while the fallback below stores the raw
        // bytes.
        val pairedDevices = watchIdentityResolverProvider.getPairDeviceByDeviceId(bytesToHex(protocolDeviceId))
        return pairedDevices ?: PairDevice(
            deviceId = protocolDeviceId,
            bluetoothMacAddress = accessory.address!!,
            deviceType = DeviceType2.APPLE_WATCH
        )
    }

    /** The watch left before bonding: the callback hears that the bond was rejected. */
    fun resetBondHandler(accessory: DeviceInfo2, callback: DeviceConnectCallback?) {
        // With no callback there is nothing to notify, so no coroutine is launched.
        if (callback == null) return
        coroutineScope.launch { resetBond(accessory, callback) }
    }

    /**
     * Starts one bond attempt and returns at once; the outcome reaches callback later from the
     * coroutine at the end. A call made while another attempt is pending, or with a null address,
     * is dropped with a log, and callback is never invoked.
     */
    fun createBondWithAppleWatch(accessory: DeviceInfo2, callback: DeviceConnectCallback?) {
        ConnectionLog.logConnectionInfoWithTag(
            TAG,
            "createBondWithAppleWatch, accessory: $accessory, callback:$callback"
        )

        if (pendingAccessory != null) {
            ConnectionLog.logConnectionWarningWithTag(
                TAG,
                "last pending currentPendingAccessory is active, ignore"
            )
            return
        }

        if (accessory.address == null) {
            ConnectionLog.logConnectionWarningWithTag(TAG, "accessory address null, ignore")
            return
        }

        // Pending state and the listener are set up before the bond call below, and the early
        // false completions below need pendingBondResult to exist already.
        pendingAccessory = accessory
        pendingBondResult = CompletableDeferred<Boolean>()
        connectionService.register(SysEventTopic.Topic20.instance, BondStateChangeListener(this, accessory))

        val address = accessory.address!!
        // The lazy wrapper is read at once, so Context is resolved on every call and throws
        // DefinitionException here if it is not registered.
        val context = CommonUtils.lazyInit {
            ServiceContainer.registry.holder.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }.value

        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        val adapter = bluetoothManager?.adapter
        // With no adapter, completing with false makes the coroutine report "bond reject" at once
        // instead of waiting 30 seconds.
        if (adapter == null) {
            ConnectionLog.logConnectionErrorWithTag(TAG, "BluetoothManager or adapter is null")
            pendingBondResult?.complete(false)
        } else {
            val device: BluetoothDevice = adapter.getRemoteDevice(address)
            var result: Boolean
            try {
                ConnectionLog.logConnectionWarningWithTag(
                    TAG,
                    "createBondWithJustWork: " + device.bondState
                )
                // Tries the platform-extended bond first; any Throwable from it falls back to the
                // standard BluetoothDevice.createBond().
                result = OplusBluetoothDevice(device).createBond(1, "iWatch")
                ConnectionLog.logConnectionWarningWithTag(
                    TAG,
                    "createBondWithJustWork result: $result"
                )
            } catch (t: Throwable) {
                ConnectionLog.logConnectionErrorWithTag(
                    TAG,
                    "create oplus bond error: " + t.message
                )
                result = device.createBond()
            }

            // A false return means no bond was started, so the deferred gets false. On true, the
            // outcome must come from outside this class, or the 30-second timeout ends the wait.
            if (!result) {
                ConnectionLog.logConnectionWarningTagged(
                    TAG,
                    "createBondWithJustWork failed for address: " + ParsingUtils.maskLeadingHalf(address)
                )
                pendingBondResult?.complete(false)
            }
        }

        // For example, if nothing completes the deferred within 30000 ms, bondState is null,
        // neither Boolean comparison matches, and the callback gets onFailure with "bond timeout"
        // and a DISCONNECTED device.
        bondJob = coroutineScope.launch {
            try {
                // A null result means no bond answer arrived within the timeout
                val bondState = withTimeoutOrNull(30000L) {
                    pendingBondResult?.await()
                }
                ConnectionLog.logConnectionWarningWithTag(
                    TAG,
                    "bond await finished, result=" + bondState
                )

                // Fetched before branching because every outcome's callback carries this device
                // record.
                val pairedDevice = findTargetPairedDevice(accessory)
                if (java.lang.Boolean.TRUE == bondState) {
                    ConnectionLog.logConnectionWarningWithTag(
                        TAG,
                        "watch bond accept, notify listener"
                    )
                    if (callback != null) {
                        val connectionInfo = DisplayDeviceMapper.fromInfoWithDefaults(
                            pairedDevice,
                            DeviceConnectionState.CONNECTED,
                            AccountType.NO_ACCOUNT
                        )
                        // This is built as a success, so the first branch below runs and the
                        // result is ResultCode.SUCCESS. The failure branch would map the
                        // CONNECTION channel through ErrorMapper.
                        val resultCode = Result.Companion.success(0)
                        val errorChannel = ChannelType.CONNECTION
                        val sealedResult: SealedResult
                        if (resultCode.isSuccess) {
                            val value = resultCode.getOrNull()
                            Logger2.info("PTC.ConnResults onSuccess", "it: $value")
                            sealedResult = SealedResult.newBuilder()
                                .setResultCode(ResultCode.SUCCESS)
                                .build()
                        } else {
                            val exception = resultCode.exceptionOrNull()
                            if (exception != null) {
                                Logger2.error("PTC.ConnResults onFailure")
                                sealedResult = SealedResult.newBuilder()
                                    .setResultCode(ResultCode.ERROR)
                                    .setErrorCode(ErrorMapper.toErrorCode(errorChannel))
                                    .setMessage(ErrorMapper.describeError(exception, errorChannel))
                                    .build()
                            } else {
                                sealedResult = SealedResult.newBuilder()
                                    .setResultCode(ResultCode.UNKNOWN)
                                    .build()
                            }
                        }
                        callback.onSuccess(connectionInfo, sealedResult)
                    } else {
                        ConnectionLog.logConnectionWarningTagged(
                            TAG,
                            "callback is null, cannot notify"
                        )
                    }
                } else if (java.lang.Boolean.FALSE == bondState) {
                    ConnectionLog.logConnectionWarningTagged(
                        TAG,
                        "watch bond reject, accessory: " + accessory.id
                    )
                    val sealedResult = SealedResult.newBuilder()
                        .setResultCode(ResultCode.ERROR)
                        .setErrorCode(ErrorCode.ERROR_CODE_FOR_CONNECTION)
                        .setMessage("bond reject")
                        .build()
                    // A null callback is skipped silently here, while the success path logs it.
                    callback?.onFailure(
                        DisplayDeviceMapper.fromInfoWithDefaults(
                            pairedDevice,
                            DeviceConnectionState.DISCONNECTED,
                            AccountType.NO_ACCOUNT
                        ),
                        sealedResult
                    )
                } else {
                    ConnectionLog.logConnectionWarningTagged(
                        TAG,
                        "watch bond time out, accessory: " + accessory.id
                    )
                    val sealedResult = SealedResult.newBuilder()
                        .setResultCode(ResultCode.ERROR)
                        .setErrorCode(ErrorCode.ERROR_CODE_FOR_CONNECTION)
                        .setMessage("bond timeout")
                        .build()
                    callback?.onFailure(
                        DisplayDeviceMapper.fromInfoWithDefaults(
                            pairedDevice,
                            DeviceConnectionState.DISCONNECTED,
                            AccountType.NO_ACCOUNT
                        ),
                        sealedResult
                    )
                }
            } catch (e: CancellationException) {
                // Cancelling coroutineScope or bondJob lands here. The cancellation is logged and
                // swallowed, and no callback is called.
                ConnectionLog.logConnectionWarningTagged(
                    TAG,
                    "bond coroutine cancelled: " + e.message
                )
            } finally {
                // Runs on every exit, including cancellation, so the next createBondWithAppleWatch
                // call is accepted and no listener or deferred from this attempt stays behind.
                pendingAccessory = null
                connectionService.unregister(SysEventTopic.Topic20.instance)
                pendingBondResult = null
            }
        }
    }

    companion object {
        private const val TAG = "AppleWatchBondHandler"
    }
}
