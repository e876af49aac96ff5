/*
 * Connects a beacon pairing session to an SCP accessory over either insecure Bluetooth or an
 * insecure L2CAP channel, chosen from the connection's protocol version. Each path first reuses an
 * accessory already registered for the device address. Otherwise, a seeker starts a connect task
 * on the shared accessory executor, and any other role listens for the accessory created from the
 * other side. Callbacks store the accessory on the pair option and complete one shared deferred,
 * on which the connect path suspends. Success yields true, failures surface as a thrown
 * CodedException, and false comes only from an unknown protocol version.
 */
package beacon.pair2

import accessory.AccessoryInfo
import accessory.AccessoryStatus
import accessory.BtInsecureConnectTask
import accessory.L2capConnectTask
import accessory.ScpAccessoryManager
import thread.ThreadManager as AccessoryExecutor
import app.log3.BeaconLogger
import app.mapping.AppUtils
import app.mapping.getProtocolDeviceIdById
import util.AddressFormatter as PrivacyUtils
import beacon.NegotiationRole
import message.PayloadReceiver
import datatrans.logging.DatatransLog
import error.codes.CodedException
import kotlinx.coroutines.CompletableDeferred

/**
 * channelKind only decides the timeout that getTimeout reports.
 */
class BeaconConnectAccessoryContract(channelKind: Int) : BeaconAccessoryContract {
    private val name = "BeaconConnectAccessoryContract"
    private val log = BeaconLogger("BEACON-PAIR", name)

    // Completed by the connect or listen callbacks, awaited by the connect paths
    private val result = CompletableDeferred<Result<Boolean>>()
    /**
     * channelKind 2 gives 11000 ms; any other value, for example 1, gives 21000 ms.
     */
    private val timeout = if (channelKind == 2) 11_000L else 21_000L
    override fun getName(): String = name
    override fun getTimeout(): Long = timeout

    override suspend fun connect(option: BeaconPairOption): Boolean {
        val connection = option.connection
        // Protocol version 2 selects insecure Bluetooth and 64 selects L2CAP; any other value logs
        // an error and returns false without touching the deferred.
        return when (val type = connection.protocolVersion) {
            2 -> {
                connectBtInsecure(option)
            }
            64 -> {
                connectInsecureL2cap(option)
            }
            else -> {
                log.error("unknown transport type:$type, cannot connect accessory", null)
                false
            }
        }
    }

    /**
     * No precondition is checked, so this step always passes.
     */
    override suspend fun precheck(): Boolean {
        return true
    }

    /**
     * Incoming payloads are ignored by this step.
     */
    override suspend fun onEvent(payloadReceiver: PayloadReceiver) {
    }

    /**
     * Resolves to true or throws; the reuse path returns before the deferred is ever awaited.
     */
    private suspend fun connectBtInsecure(option: BeaconPairOption): Boolean {
        val connection = option.connection
        // An accessory already in BT_INSECURE_SENSELESS status for this address is adopted instead
        // of connecting again.
        val accessory = ScpAccessoryManager.findAccessory(connection.deviceAddress, AccessoryStatus.BT_INSECURE_SENSELESS)
        if (accessory != null) {
            log.warn("BT senseless accessory has been created during pair, no need to connect again")
            // The remote device id is only replaced when a protocol id maps from the accessory id;
            // otherwise the option keeps its current id.
            AppUtils.getProtocolDeviceIdById(accessory.accessoryId)?.also {
                option.setRemoteDeviceId(it)
            }
            option.setScpAccessory(accessory)
            return true
        }
        log.warn("BT senseless accessory has not been created, connect now")
        when (option.pairRole) {
            NegotiationRole.SEEKER -> {
                // The seeker needs the KSC packet's alias to start the connection; without it, the
                // deferred is failed at once so the await below does not hang.
                val kscPacket = option.getKscPacket()
                if (kscPacket != null) {
                    val remoteDeviceId = option.getRemoteDeviceId()
                    // Runs on the executor thread; complete only takes effect the first time, so
                    // later callbacks cannot change the awaited result.
                    val callback: (Result<AccessoryInfo>) -> Unit = { connectResult ->
                        connectResult.onSuccess { connected ->
                            option.setScpAccessory(connected)
                            result.complete(Result.success(true))
                        }.onFailure { e ->
                            log.error("senseless bt connect failed: ${e.message}", null)
                            result.complete(Result.failure(CodedException("senseless bt connect failed", 1)))
                        }
                    }
                    val address = option.btMacAddress
                    val connectionType = AccessoryStatus.BT_INSECURE_SENSELESS
                    DatatransLog.debug(
                        "SCP-Conn ScpAccessoryManager",
                        "connect senseless bt, address=${PrivacyUtils.maskAddress(address)}, connectionType=$connectionType"
                    )
                    // The task runs off the calling coroutine, and this method then suspends on
                    // the deferred until the callback fires.
                    AccessoryExecutor.getInstance().executor.execute(
                        BtInsecureConnectTask(address, callback, remoteDeviceId, kscPacket.kscAlias)
                    )
                } else {
                    log.warn("ksc not valid")
                    result.complete(
                        Result.failure(CodedException("ksc invalid, cannot create BT insecure accessory", 1))
                    )
                }
            }
            else -> {
                // Roles other than seeker do not dial; they wait for the accessory for this
                // address to be reported by the manager.
                ScpAccessoryManager.listenScpAccessory(connection.deviceAddress, AccessoryStatus.BT_INSECURE_SENSELESS) { connectResult ->
                    connectResult.onSuccess { connected ->
                        log.warn("change connected accessory:$connected")
                        option.setScpAccessory(connected)
                        result.complete(Result.success(true))
                    }.onFailure { e ->
                        log.error("change connected accessory error: ${e.message}", null)
                        result.complete(Result.failure(CodedException("connected accessory error", 1)))
                    }
                }
            }
        }
        // A failure result rethrows its CodedException to the caller instead of returning false.
        return result.await().getOrThrow()
    }

    /**
     * Mirrors connectBtInsecure, but looks up and listens for BLR_DEFAULT status and opens the
     * channel on the option's L2CAP PSM.
     */
    private suspend fun connectInsecureL2cap(option: BeaconPairOption): Boolean {
        val connection = option.connection
        val accessory = ScpAccessoryManager.findAccessory(connection.deviceAddress, AccessoryStatus.BLR_DEFAULT)
        if (accessory != null) {
            log.warn("BT senseless accessory has been created during pair, no need to connect again")
            AppUtils.getProtocolDeviceIdById(accessory.accessoryId)?.also {
                option.setRemoteDeviceId(it)
            }
            option.setScpAccessory(accessory)
            return true
        }
        log.warn("bt l2cap accessory has not been created, connect now, psm:${option.l2capPsm}")
        when (option.pairRole) {
            NegotiationRole.SEEKER -> {
                val kscPacket = option.getKscPacket()
                if (kscPacket != null) {
                    val remoteDeviceId = option.getRemoteDeviceId()
                    val callback: (Result<AccessoryInfo>) -> Unit = { connectResult ->
                        connectResult.onSuccess { connected ->
                            option.setScpAccessory(connected)
                            result.complete(Result.success(true))
                        }.onFailure { e ->
                            log.error("bt l2cap connect failed: ${e.message}", null)
                            result.complete(Result.failure(CodedException("bt l2cap connect failed", 1)))
                        }
                    }
                    val address = option.btMacAddress
                    val psm = option.l2capPsm
                    DatatransLog.debug(
                        "SCP-Conn ScpAccessoryManager",
                        "connect bt l2cap, address=${PrivacyUtils.maskAddress(address)}, psm port:$psm"
                    )
                    // The PSM and address come from the option; the KSC alias and remote id are
                    // passed just as in the Bluetooth path.
                    AccessoryExecutor.getInstance().executor.execute(
                        L2capConnectTask(psm, address, callback, remoteDeviceId, kscPacket.kscAlias)
                    )
                } else {
                    log.warn("ksc not valid")
                    result.complete(
                        Result.failure(CodedException("ksc invalid, cannot create BT insecure accessory", 1))
                    )
                }
            }
            else -> {
                ScpAccessoryManager.listenScpAccessory(connection.deviceAddress, AccessoryStatus.BLR_DEFAULT) { connectResult ->
                    connectResult.onSuccess { connected ->
                        log.warn("change connected accessory:$connected")
                        option.setScpAccessory(connected)
                        result.complete(Result.success(true))
                    }.onFailure { e ->
                        log.error("change connected accessory error: ${e.message}", null)
                        result.complete(Result.failure(CodedException("connected accessory error", 1)))
                    }
                }
            }
        }
        // Same await as the Bluetooth path; both paths share the one deferred held by this
        // instance.
        return result.await().getOrThrow()
    }
}
