/*
 * Routes beacon advertise and discovery start and stop requests to one of four Bluetooth back
 * ends, chosen by the request's type. The EIR discoverer and advertise controller act
 * synchronously. The BLR advertiser and discoverer run their pre-checks synchronously, then finish
 * in a coroutine. Each back end is built once in init with its own check lists, and each request
 * runs those checks in order, stopping at the first failure. The BLE advertise type and the
 * UNKNOWN discovery type are rejected, and every public method logs its entry and exit before
 * returning a Result.
 */
package app.blr

import android.content.Context
import app.bluetooth4.BluetoothDiscoverer
import app.checks.AdvertiseCheck
import app.checks.BleSupportCheck
import app.checks.ContextCheck
import app.checks.CooldownCheck
import app.checks.DiscoveryCheck
import app.checks.PowerSaveCheck
import util.AddressFormatter as ByteArrayFormatter
import app.common.AppUtils
import app.common.CoroutineScopes
import app.di3.ServiceContainer
import app.log3.BeaconLog
import app.request.AdvertiseType
import app.request.BeaconPacket
import app.request.BeaconSession
import app.request.ContractKind as DiscoveryType
import app.request.EirAdvertiseParam
import app.request.StopAdvOptions
import app.request.StopDiscOptions
import com.heytap.accessory.beacon.discovery.adapter.BluetoothDeviceReceiver
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps one instance of each back end for the controller's lifetime, so all calls of the same type
 * share it, including its task maps keyed by client.
 */
class EirBluetoothController {
    private val discoveryEir: EirBeaconDiscoverer
    private val advertiser: BluetoothAdvertiseController
    private val advertisePolicy: BlrAdvertiser
    private val discoveryBlr: BlrDiscover

    init {
        // Declared lazy but read through .value during init, so the Context is resolved once, at
        // construction. If the registry has none, a DefinitionException is thrown and the
        // controller cannot be created. The same Context is given to every ContextCheck.
        val context = lazy {
            ServiceContainer.instance.scope.registry.get(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
        // The receiver is created before the discoverer that monitors it exists, so its eirMonitor
        // can only be set at the end of init.
        val broadcastReceiver = BluetoothDeviceReceiver()
        val bluetoothDiscoverer = BluetoothDiscoverer(context.value, broadcastReceiver)
        discoveryEir = EirBeaconDiscoverer(bluetoothDiscoverer).apply {
            // discoveredDevices holds the checks for the EIR discovery path, and startDiscovery
            // runs them in this order: BLE support first, CooldownCheck last. Only this path has a
            // CooldownCheck.
            with(discoveredDevices) {
                add(BleSupportCheck())
                add(PowerSaveCheck())
                add(ContextCheck(context.value))
                add(CooldownCheck())
            }
        }
        advertiser = BluetoothAdvertiseController(AppUtils()).apply {
            // pendingTasks holds the checks that startAdvertising runs, in this order, for BLE_EX
            // requests.
            with(pendingTasks) {
                add(BleSupportCheck())
                add(PowerSaveCheck())
                add(ContextCheck(context.value))
            }
        }
        // Takes two check lists: the first holds the BLE support, power-save and context checks,
        // and the second holds only PowerSaveCheck.
        advertisePolicy = BlrAdvertiser(
            ArrayList<AdvertiseCheck>().also { advertiseChecks ->
                advertiseChecks.add(BleSupportCheck())
                advertiseChecks.add(PowerSaveCheck())
                advertiseChecks.add(ContextCheck(context.value))
            },
            ArrayList<AdvertiseCheck>().also { advertiseChecks ->
                advertiseChecks.add(PowerSaveCheck())
            }
        )
        // Built like advertisePolicy, with a three-check list and a list holding only the
        // power-save check.
        discoveryBlr = BlrDiscover(
            ArrayList<DiscoveryCheck>().also { discoveryCheck ->
                discoveryCheck.add(BleSupportCheck())
                discoveryCheck.add(PowerSaveCheck())
                discoveryCheck.add(ContextCheck(context.value))
            },
            ArrayList<DiscoveryCheck>().also { discoveryCheck ->
                discoveryCheck.add(PowerSaveCheck())
            }
        )
        // Must come after discoveryEir is assigned; until this line the receiver has no
        // eirMonitor.
        broadcastReceiver.eirMonitor = discoveryEir
    }

    fun startAdvertising(options: BeaconPacket): Result<Boolean> {
        val logger = BluetoothAdvertiserLog.log
        val type = options.type
        logger.warn("startAdvertising In. type:$type")
        // return@run in the branches below leaves only the run block, so the exit log after the
        // when still runs when a check fails.
        val result = when (type) {
            // BLE is treated as unsupported and always fails with BeaconParseException; nothing is
            // started.
            AdvertiseType.BLE -> {
                logger.error("unknown advertise type: $type, cannot start advertise", null)
                Result.failure<Boolean>(BeaconParseException("unknown advertise type: $type"))
            }
            AdvertiseType.BLE_EX -> run {
                val advertiseRequest = advertiser
                val serviceData = ByteArrayFormatter.format(options.data)
                BeaconLog.i(
                    "BluetoothAdvertiser",
                    "-- BEA-ADV -- startAdvertise In(${advertiseRequest.hashCode()}). client=${options.client.clientId}" +
                            ", serviceName=${options.serviceName}, serviceData=$serviceData"
                )
                // Checks run in list order. The first one whose Result is a failure ends the
                // branch with that same exception, and the later checks are not run.
                for (check in advertiseRequest.pendingTasks) {
                    val e = check.beforeStartAdvertise(options).exceptionOrNull() ?: continue
                    logger.error("beforeStartAdvertise Failed. message=${e.message}", null)
                    return@run Result.failure<Boolean>(e)
                }
                // The task is built before the start but stored only on success, so a failed start
                // leaves advertiseTasks unchanged. A second successful start for the same client
                // replaces the earlier entry.
                val task = EirAdvertiseTask(options)
                val param = EirAdvertiseParam(options.flags, options.serviceName, options.data)
                val e = advertiseRequest.eirAdvertiser.startAdvertise(param).exceptionOrNull()
                if (e == null) {
                    advertiseRequest.advertiseTasks[options.client] = task
                    BeaconLog.i(
                        "BluetoothAdvertiser",
                        "-- BEA-ADV -- startAdvertise Out(${advertiseRequest.hashCode()}). client=${options.client.clientId}" +
                                ", serviceName=${options.serviceName}, serviceData=$serviceData"
                    )
                    Result.success(true)
                } else {
                    logger.error("eirAdvertiser startAdvertise Failed. message=${e.message}", null)
                    Result.failure(e)
                }
            }
            AdvertiseType.BLR_SAFE,
            AdvertiseType.BLR_QUICK -> run {
                val advertisePacket = advertisePolicy
                val serviceData = ByteArrayFormatter.format(options.data)
                val blrLogger = advertisePacket.logger
                blrLogger.warn(
                    "startAdvertise In. client=${options.client.clientId}, serviceName=${options.serviceName}" +
                            ", serviceData=$serviceData, type=$type"
                )
                for (check in advertisePacket.startChecks) {
                    val e = check.beforeStartAdvertise(options).exceptionOrNull() ?: continue
                    blrLogger.error("beforeStartAdvertise Failed. message=${e.message}", null)
                    return@run Result.failure<Boolean>(e)
                }
                // A new scope is made for each call and is not kept. success(true) therefore only
                // means the checks passed; errors from startAdvertiseCoroutine never reach this
                // Result.
                CoroutineScope(CoroutineScopes.workContext()).launch {
                    advertisePacket.startAdvertiseCoroutine(type, options)
                }
                Result.success(true)
            }
        }
        // On success exceptionOrNull() is null, so the log line ends with an empty message.
        BeaconLog.d("BluetoothAdvertiser", "-- BEA-ADV -- startAdvertising Out. ${result.exceptionOrNull()?.message ?: ""}")
        return result
    }

    /**
     * Mirrors startAdvertising: UNKNOWN fails, the EIR kind starts synchronously, and BLR types return after
     * the checks and scan asynchronously.
     */
    fun startDiscovery(options: BeaconSession): Result<Boolean> {
        val logger = BluetoothDiscoverLog.log
        logger.warn("startDiscovery In. type:${options.discoveryType}")
        val result = when (options.discoveryType) {
            DiscoveryType.UNKNOWN -> {
                logger.error("unknown discovery type: ${options.discoveryType}, cannot start scan", null)
                Result.failure<Boolean>(BeaconParseException("unknown discovery type: ${options.discoveryType}"))
            }
            DiscoveryType.BR_EDR_TALDENIA_CONTRACT -> run {
                val session = discoveryEir
                BeaconLog.i(
                    "BluetoothDiscover",
                    "-- BEA-DIS -- startDiscovery In(${session.hashCode()}). client=${options.client.clientId}" +
                            ", serviceName=${options.serviceName}"
                )
                for (check in session.discoveredDevices) {
                    val e = check.beforeStartDiscovery(options).exceptionOrNull() ?: continue
                    logger.error("beforeStartDiscovery Failed. message=${e.message}", null)
                    return@run Result.failure<Boolean>(e)
                }
                // As with advertising, the task is stored under the client in session.tasks only
                // after scanner.start() succeeds, and a repeat start for the same client
                // overwrites it.
                val task = EirDiscoveryTask(options)
                // scanner.start() takes no arguments; apart from the checks, the request's options
                // are kept only in the stored task.
                val e = session.scanner.start().exceptionOrNull()
                if (e == null) {
                    session.tasks[options.client] = task
                    BeaconLog.i(
                        "BluetoothDiscover",
                        "-- BEA-DIS -- startDiscovery Out(${session.hashCode()}). client=${options.client.clientId}" +
                                ", serviceName=${options.serviceName}"
                    )
                    Result.success(true)
                } else {
                    logger.error("eirDiscover startDiscovery Failed. message=${e.message}", null)
                    Result.failure(e)
                }
            }
            DiscoveryType.BLR_QUERY_TALDENIA_CONTRACT,
            DiscoveryType.BLR_REPLY_TALDENIA_CONTRACT -> run {
                // Unlike the BLR advertise branch, the coroutine runs in the discoverer's own
                // scope rather than a fresh one. The start is logged only after all checks pass.
                val scanManager = discoveryBlr
                for (check in scanManager.startChecks) {
                    val e = check.beforeStartDiscovery(options).exceptionOrNull() ?: continue
                    scanManager.logger.error("beforeStartDiscovery Failed. message=${e.message}", null)
                    return@run Result.failure<Boolean>(e)
                }
                scanManager.logger.warn(
                    "start blr scan. client=${options.client.clientId}, serviceName=${options.serviceName}" +
                            ", type=${options.discoveryType}"
                )
                scanManager.scope.launch {
                    scanManager.startDiscoveryCoroutine(options)
                }
                Result.success(true)
            }
        }
        BeaconLog.d("BluetoothDiscover", "-- BEA-DIS -- startDiscovery Out. ${result.exceptionOrNull()?.message ?: ""}")
        return result
    }

    @JvmName("stopAdvertising")
    fun stopAdvertising(stopOptions: StopAdvOptions): Result<Boolean> {
        val logger = BluetoothAdvertiserLog.log
        val type = stopOptions.advertiseType
        logger.warn("stopAdvertising In. type:$type")

        val result = when (type) {
            AdvertiseType.BLE -> {
                logger.error("unknown advertise type: $type, cannot stop advertise", null)
                Result.failure<Boolean>(BeaconParseException("unknown advertise type"))
            }
            AdvertiseType.BLE_EX -> {
                val advertiseRequest = advertiser
                // A BLE_EX stop is handed entirely to the advertise controller; no checks run here
                // and its Result is returned as is.
                val result = advertiseRequest.stopAdvertise(stopOptions)
                result
            }
            AdvertiseType.BLR_SAFE,
            AdvertiseType.BLR_QUICK -> run {
                val advertisePacket = advertisePolicy
                val blrLogger = advertisePacket.logger
                blrLogger.warn("stopAdvertise in. client=${stopOptions.beaconClient.clientId}, type=$type")
                // The stop checks take no arguments, so their outcome cannot depend on which
                // client or type is being stopped.
                for (check in advertisePacket.stopChecks) {
                    val e = check.beforeStopAdvertise().exceptionOrNull() ?: continue
                    blrLogger.error("beforeStopAdvertise Failed. message=${e.message}", null)
                    return@run Result.failure<Boolean>(e)
                }
                // As in startAdvertising, success(true) means only that the stop was scheduled,
                // not that it finished.
                CoroutineScope(CoroutineScopes.workContext()).launch {
                    advertisePacket.stopAdvertiseCoroutine(type, stopOptions)
                }
                Result.success(true)
            }
        }
        BeaconLog.d("BluetoothAdvertiser", "-- BEA-ADV -- stopAdvertising Out. ${result.exceptionOrNull()?.message ?: ""}")
        return result
    }

    fun stopDiscovery(stopOptions: StopDiscOptions): Result<Boolean> {
        val logger = BluetoothDiscoverLog.log
        val type = stopOptions.discoveryType
        // Entry is logged at debug level here, while the other three methods log entry at warn
        // level.
        logger.debug("stopDiscovery In. type:$type")
        val result = when (type) {
            DiscoveryType.UNKNOWN -> {
                logger.error("unknown discovery type: $type, cannot stop scan", null)
                Result.failure<Boolean>(BeaconParseException("unknown discovery type: $type"))
            }
            DiscoveryType.BR_EDR_TALDENIA_CONTRACT -> {
                val eirBeaconDiscoverer = discoveryEir
                // Whatever Boolean stopDiscovery returns is wrapped in success, so this branch
                // never returns a failure Result; a false return arrives as success(false).
                val result = Result.success(eirBeaconDiscoverer.stopDiscovery(stopOptions))
                result
            }
            DiscoveryType.BLR_QUERY_TALDENIA_CONTRACT,
            DiscoveryType.BLR_REPLY_TALDENIA_CONTRACT -> run {
                val scan = discoveryBlr
                for (check in scan.stopChecks) {
                    val e = check.beforeStopDiscovery().exceptionOrNull() ?: continue
                    scan.logger.error("stop blr query scan failed. message=${e.message}", null)
                    return@run Result.failure<Boolean>(e)
                }
                scan.logger.warn("stop blr scan. client=${stopOptions.beaconClient.clientId}, type=$type")
                // Launched in the discoverer's scope, as at start; the success(true) returned
                // below does not wait for the stop.
                scan.scope.launch {
                    scan.stopDiscoveryCoroutine(stopOptions)
                }
                Result.success(true)
            }
        }
        BeaconLog.d("BluetoothDiscover", "-- BEA-DIS -- stopDiscovery Out. ${result.exceptionOrNull()?.message ?: ""}")
        return result
    }
}
