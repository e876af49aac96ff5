/*
 * Runs one beacon pairing over a given connection and reports its outcome once through the
 * callback. startPair replaces the cache, routes accessory disconnects to failPair, and hands
 * getter and setter lambdas over that cache to the contracts through BeaconPairOption. The
 * contract run is launched in scope. On success it closes the connection and reports the cached
 * accessory and remote device id, while any thrown error reaches failPair through the exception
 * handler. Both endings cancel the other coroutines in scope and close the connection first.
 */
package beacon.pair

import accessory.AccessoryInfo
import app.common.CommonHelper
import app.device6.DeviceHelper
import app.hex.bytesToHex
import app.ksc.KscPacket
import app.log3.BeaconLogger
import app.format.maskString
import beacon.BeaconPairResult
import beacon.NegotiationRole
import beacon.pair2.BeaconPairOption
import connection.raw.ConnectionState as ConnectionEvent
import error.codes.CodedException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import scp.SystemScpConnection

class BeaconPair(private val callback: (BeaconPairResult) -> Unit) {
    private val logger = BeaconLogger("BEACON-PAIR", "BeaconPair")
    private val contractProxy = ContractReceiver(DeviceHelper())
    /**
     * Replaced on each startPair and read by coroutines and handlers on other threads, so it is
     * volatile; the lambdas below read it at call time and therefore always act on the latest
     * cache.
     */
    @Volatile
    private var cache = BeaconPairCache()
    /**
     * Uncaught errors in coroutines launched here, including the one thrown by getOrThrow, go to
     * failPair.
     */
    private val scope = CoroutineScope(
        Dispatchers.Default +
                CommonHelper.createDefaultScope() +
                CoroutineExceptionHandler { _, e -> failPair(e) }
    )

    private val versionGetter: () -> Int = {
        cache.version
    }

    private val versionSetter: (Int) -> Unit = {
        logger.warn("set pair version: $it")
        cache.version = it
    }

    /**
     * Shared failure path: stops running work, closes the connection and reports failure with
     * whatever remote device id is cached so far, which is an empty array until the setter has
     * run.
     */
    private fun failPair(e: Throwable) {
        logger.error("Beacon pair failed, msg: " + e.message)
        scope.coroutineContext.cancelChildren()
        cache.connection?.close()
        callback(BeaconPairResult(false, null, cache.remoteDeviceId, e))
    }

    private val remoteDeviceIdGetter: () -> ByteArray = {
        cache.remoteDeviceId
    }

    private val remoteDeviceIdSetter: (ByteArray) -> Unit = {
        logger.warn("setRemoteDeviceId: ${maskString(4, bytesToHex(it))}")
        cache.remoteDeviceId = it
    }

    private val kscPacketGetter: () -> KscPacket? = {
        cache.kscPacket
    }

    private val kscPacketSetter: (KscPacket) -> Unit = {
        logger.warn("set ksc packet: $it")
        cache.kscPacket = it
    }

    private val accessorySetter: (AccessoryInfo) -> Unit = {
        logger.warn("set connected accessory: ${cache.scpAccessory} -> $it")
        cache.scpAccessory = it
    }

    fun startPair(
        pairRole: NegotiationRole,
        connection: SystemScpConnection,
        telHash: ByteArray,
        btMacAddress: String,
        l2capPsm: Int,
    ) = run {
        logger.warn("start pair")
        // A fresh cache drops the version, ids, packet and accessory left from an earlier pairing;
        // the version starts again at 1.
        cache = BeaconPairCache(connection = connection)
        cache.connection?.setErrorHandler {
            when (it) {
                ConnectionEvent.ACCESSORY_DISCONNECTED -> {
                    failPair(CodedException("accessory disconnect or invalid", 1))
                }
                else -> {}
            }
        }
        val pairOption = BeaconPairOption(
            pairRole = pairRole,
            connection = connection,
            telHash = telHash,
            btMacAddress = btMacAddress,
            l2capPsm = l2capPsm,
            setVersion = versionSetter,
            getVersion = versionGetter,
            getRemoteDeviceId = remoteDeviceIdGetter,
            setRemoteDeviceId = remoteDeviceIdSetter,
            setKscPacket = kscPacketSetter,
            getKscPacket = kscPacketGetter,
            setScpAccessory = accessorySetter,
        )

        scope.launch {
            // A failed Result is rethrown here so that the exception handler reports it through
            // failPair.
            val res = contractProxy.startContract(pairOption).getOrThrow()
            if (res) {
                logger.warn("Beacon pair success")
                scope.coroutineContext.cancelChildren()
                cache.connection?.close()
                callback(BeaconPairResult(true, cache.scpAccessory, cache.remoteDeviceId))
            }
        }
    }

}
