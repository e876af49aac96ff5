/*
 * Runs identity pairing for PC display devices one at a time. When this phone sees a PC
 * disconnect, the PC gets a pairing attempt if it has a paired record and its BLE id is not yet
 * mapped, rejected or recently failed. The attempt either starts at once or waits in a FIFO queue.
 * doIdentify announces with an 18-second timeout and records the outcome in identityKeyMap,
 * rejectedMap or failTimeMap. It then calls runNextTask, which starts the next queued device or
 * marks the scheduler idle. Connect and unpair events clear the fail and reject records so later
 * disconnects can retry.
 */
package app.connection.identifypc

import android.os.SystemClock
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice
import app.common.CommonHelper.Companion.createDefaultScope
import pair.persistence.PairedDeviceRepository
import pair2.PairDevice
import peldato.connection.manager.AnnouncingHandler
import app.connection4.GlobalDeviceConnectOptions
import app.contract.DeviceType2
import di.definition.DefinitionException
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import app.hex.bytesToHex
import hex.maskSerial
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import app.logging2.TaggedLogger
import app.pair.error.PairIdentityError
import app.pair.error.PairIdentitySuccess
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

class IdentifyPcPairScheduler : DisplayDeviceConnector {

    private val scope = CoroutineScope(createDefaultScope() + Dispatchers.Default)
    private val connector: AnnouncingHandler = IdentifyPCConnectProcessor()
    private val connectionLazy = lazy {
        ServiceContainer.get(ConnectionCoordinatorProxy::class.java)
            ?: throw DefinitionException("can not resolve class: " + ConnectionCoordinatorProxy::class.java.name)
    }

    private val deviceType: DeviceType2 = lazy {
        ServiceContainer.get(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }.value.device.deviceType
    private val logger = TaggedLogger(
        "Identify PC",
        "IdentifyPCPairedScheduler")

    /**
     * Maps a BLE id to the elapsedRealtime of its last timed-out or failed attempt; it blocks
     * retries for TIMEOUT_5M_MILLIS.
     */
    private val failTimeMap = ConcurrentHashMap<String, Long>()
    /**
     * Maps a BLE id to the time of a PairIdentityError. Only the key's presence is checked, so it
     * blocks retries until the device reconnects or is unpaired.
     */
    private val rejectedMap = ConcurrentHashMap<String, Long>()

    /**
     * <IdentityKey, dvd>
     */
    private val identityKeyMap = ConcurrentHashMap<String, String>()

    /**
     * Also serves as the lock that makes checking and setting currentDevice atomic with queue
     * changes.
     */
    private val waitingQueue = LinkedList<DisplayDevice>()

    /**
     * The device whose identify task is running; null means idle.
     */
    @Volatile
    private var currentDevice: DisplayDevice? = null



    override fun onDeviceConnected(device: DisplayDevice) {
        if (device.deviceType != DeviceType2.PC) {
            return
        }
        // The BLE id is the identity key, so a PC without one is ignored.
        val bleId = device.getBleId() ?: return

        logger.debug("recordConnectedPC, displayName:${device.displayName}, IdentityKey:${device.getBleId()}")
        identityKeyMap[bleId] = device.dvd
        // A live connection lifts any fail or reject block, so the next disconnect may retry.
        failTimeMap.remove(bleId)
        rejectedMap.remove(bleId)
    }

    override fun getDeviceState(dvd: String): String {
        if (dvd.isEmpty()) {
            return ""
        }
        // return the stored dvd for this identity key, if any
        return identityKeyMap[dvd] ?: ""
    }

    override fun onDeviceDisconnected(device: DisplayDevice) {
        // Acts only when this device is a phone and the peer is a PC.
        if (deviceType != DeviceType2.PHONE
            || device.deviceType != DeviceType2.PC) {
            return
        }
        val bleId = device.getBleId() ?: return
        var pairedDevice: Any? = null
        // Blocks the calling thread until the repository lookup returns.
        runBlocking {
            pairedDevice = queryPairedDevice(device)
        }
        // skip unless the blocking lookup found the device, or if it is already known or rejected
        if (pairedDevice == null || identityKeyMap.containsKey(bleId) || rejectedMap.containsKey(bleId)) {
            return
        }

        if (failTimeMap.containsKey(bleId)) {
            failTimeMap[bleId]?.also {
                val cur = SystemClock.elapsedRealtime()
                // Example: a failure recorded at 1,000,000 ms and a disconnect at 1,200,000 ms
                // differ by 200,000 ms, which is at most 300,000 ms, so the call returns; a
                // disconnect at 1,400,000 ms is past the window, so the entry is dropped and
                // identify proceeds.
                if ((cur == it) || ((kotlin.math.abs(cur - it) <= TIMEOUT_5M_MILLIS))) {
                    return
                } else {
                    logger.warn("checkPairedFailMap: timeout, do remove. currentTime=${cur}, lastTime=${it}")
                    failTimeMap.remove(bleId)
                }
            }
        }

        synchronized(waitingQueue) {
            if (currentDevice?.getBleId() == bleId) {
                //  skip if device in the processing of pairing
                return
            }
            // A device already queued is not added twice.
            if (waitingQueue.firstOrNull { it.getBleId() == bleId } != null) {
                return
            }

            // A task starts immediately only when nothing is running or waiting; otherwise
            // runNextTask picks it up later in FIFO order.
            if (currentDevice == null && waitingQueue.isEmpty()) {
                currentDevice = device
                scope.launch {
                    doIdentify(device)
                }
            } else {
                logger.warn("add waitDoIdentifyList.")
                waitingQueue.offer(device)
            }
        }
    }

    /** The paired record of a device, looked up by its protocol device id; null if never paired. */
    private suspend fun queryPairedDevice(device: DisplayDevice): PairDevice? =
        (ServiceContainer.get(PairedDeviceRepository::class.java)
            ?: throw DefinitionException("can not resolve class: " + PairedDeviceRepository::class.java.name))
            .getPairedDevice(device.dvd)

    /**
     * Removes fail and reject entries for this PC's BLE id. If it had none, or no BLE id, both
     * maps are cleared for every device.
     */
    override fun onDeviceUnpaired(device: DisplayDevice) {
        if (device.deviceType != DeviceType2.PC) {
            return
        }
        var removed = false
        device.getBleId()?.also {
            if (failTimeMap.containsKey(it) || rejectedMap.containsKey(it)) {
                logger.debug("clearIdentityBlacklist, remove specified device(${device.displayName}) by identifyKey:${it}.")
                failTimeMap.remove(it)
                rejectedMap.remove(it)
                removed = true
            }
        }

        if (!removed) {
            logger.debug("clearIdentityBlacklist, do remove all.")
            failTimeMap.clear()
            rejectedMap.clear()
        }
    }

    /**
     * Keeps one key per dvd: the first entry mapped to dvd is removed before newValue is bound to
     * it; an existing newValue entry is overwritten.
     */
    fun replaceIdentifyKey(newValue: String, dvd: String) {
        identityKeyMap.entries.find { it.value == dvd }?.key?.also {
            logger.warn("replace, dvd: ${maskSerial(dvd)}, old identifyKey:${it}, new identifyKey:${newValue}")
            identityKeyMap.remove(it)
        }
        identityKeyMap[newValue] = dvd
    }

    /**
     * Called at the end of every doIdentify path. The inner return skips the idle log and leaves
     * currentDevice non-null for the next task.
     */
    fun runNextTask() {
        synchronized(waitingQueue) {
            waitingQueue.poll()?.also {
                currentDevice = it
                scope.launch {
                    doIdentify(it)
                }
                return
            }
            currentDevice = null
        }
        logger.debug("identify task null, end.")
    }

    private suspend fun doIdentify(device: DisplayDevice) {
        logger.debug("start do identify, deviceName: ${device.displayName}")
        // Null here means the announce did not complete within 18000 ms.
        val result = withTimeoutOrNull(18000) {
            connector.announce(
                connectionLazy.value,
                device,
                GlobalDeviceConnectOptions(),
                { }
            )
        } ?: run {
            logger.error("do identify timeout! add to unexpectedPairFailMap, deviceName: ${device.displayName}", null)
            // currentDevice still equals device here, because only runNextTask replaces it and
            // this task calls that after recording.
            currentDevice?.getBleId()?.also {
                failTimeMap.put(it, SystemClock.elapsedRealtime())
            }
            runNextTask()
            return
        }

        // A failed Result records nothing, so the device can be retried on its next disconnect.
        if (result.isSuccess) {
            val connRet = result.getOrNull()!!
            logger.debug("do identify result, success?:${connRet.isSuccess}, msg= ${connRet.error}")

            currentDevice?.also {
                it.getBleId()?.apply {
                    // A PairIdentitySuccess with a non-empty identity rebinds this BLE id to that
                    // identity. A PairIdentityError rejects the device; any other error starts the
                    // five-minute fail window.
                    if (connRet.error != null) {
                        if (connRet.error is PairIdentitySuccess) {
                            if ((connRet.error as PairIdentitySuccess).identity.isNotEmpty()) {
                                replaceIdentifyKey(this, (connRet.error as PairIdentitySuccess).identity)
                            }
                        } else if (connRet.error is PairIdentityError) {
                            rejectedMap[this] = SystemClock.elapsedRealtime()
                        } else {
                            failTimeMap[this] = SystemClock.elapsedRealtime()
                        }
                    } else {
                        logger.debug("Identify pair success, " + connRet.connectionInfo)
                        connRet.connectionInfo?.also {
                            // With no error, the hex of the connection's device id becomes the dvd
                            // bound to this BLE id.
                            val dvd = connRet.connectionInfo?.deviceId?.bytesToHex()!!
                            replaceIdentifyKey(this, dvd)
                        }
                    }
                }
            }
        }
        runNextTask()
    }

}

/**
 * 5 * 60 * 1000 = 300,000 ms, compared against elapsedRealtime differences.
 */
const val TIMEOUT_5M_MILLIS: Long = 5 * 60 * 1000
