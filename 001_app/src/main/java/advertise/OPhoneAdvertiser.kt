/*
 * Starts and stops a BLE service publication for an advertise request. startAdvertise first runs
 * the checks in order. It then builds service data from a brand type byte, the first 3 bytes of a
 * SHA-256 of key plus random, and one random byte, and publishes it. On a zero result it records
 * the request as current and launches advJob. stopAdvertise, ServiceStopListener and the launched
 * job all reset the shared advJob and currentOptions.
 */
package advertise

import app.codec.CommonUtils
import app.contract.DiscoveryClient
import app.devicemgr.DeviceMgrWrapper
import app.hex.bytesToHex
import app.hex.concat
import logging.logWarning
import app.logging2.TaggedLogger
import app.ophone.pairing.AutoConnectAdvStrategy
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.discovery.advertiser.ServicePublishOptions
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.fusionservice.FusionWakeupParams
import connection.AgentClientUtils
import discovery.usecase.publishService
import discovery.usecase.stopPublishService
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OPhoneAdvertiser(private val scope: CoroutineScope) {
    internal val logger = TaggedLogger("[ophone_svc]", "OPhoneAdvertiser")

    /**
     * Receives this advertiser's start and stop functions as callbacks; ServiceStopListener calls
     * startAutoConnectAdv on it once publishing has stopped.
     */
    internal val advertiseState = AutoConnectAdvStrategy(scope, { this.startAdvertise(it) }, { this.stopAdvertise() })
    /**
     * Written from startAdvertise, stopAdvertise, ServiceStopListener and the job's own coroutine.
     */
    @Volatile
    internal var advJob: Job? = null
    @Volatile
    internal var currentOptions: AdvertiseOptions? = null

    /**
     * The first failure ends startAdvertise, so checks after it, such as the connected-device
     * lookup, are skipped.
     */
    private val validators: List<AdvertiseCheck> = listOf(
        WatchSupportCheck(), KeyValidator(), ScoreCheck(), ConnectedAccessoryCheck()
    )

    /**
     * Returns either the first check failure or the publishService result unchanged; a success
     * carrying anything other than 0 leaves currentOptions and advJob untouched.
     */
    fun startAdvertise(request: AdvertiseOptions): Result<Any?> {
        val current = this.currentOptions
        for (validator in this.validators) {
            validator.validate(request, current)
                .onFailure {
                    logger.warn(it.message ?: "[aw]startAdvertise error")
                    return Result.failure(it)
                }
        }

        // publish service
        val client = AgentClientUtils.createLocalAgentClient()
        val discoveryClient = DiscoveryClient(client.agentId, client.pkg, client.pid)
        // The key followed by the random byte; with a 16-byte key, 17 bytes are hashed.
        val srcData = concat(request.key, byteArrayOf(request.random))
        val srcLen = srcData.size

        // hash of key and random
        val hashKey = try {
            // Only the first 3 digest bytes are kept; if SHA-256 is unavailable, the hash part
            // falls back to three zero bytes.
            val messageDisgest: MessageDigest = MessageDigest.getInstance("SHA-256")
            messageDisgest.update(srcData, 0, srcLen)
            messageDisgest.digest()
        } catch (e: NoSuchAlgorithmException) {
            logWarning("HashFunction", "Sha256 NoSuchAlgorithmException, ${e.message}")
            null
        }?.sliceArray(IntRange(0, 2)) ?: byteArrayOf(0, 0, 0)

        // 1 byte of type
        val deviceMgr: DeviceMgrWrapper by CommonUtils.lazyInit(DeviceInfoServiceLookup.instance)
        // Brand becomes the first service-data byte: OPPO 1, OnePlus 2, RealMe 3, and any other
        // brand or a null spec 4; matching is exact and case-sensitive.
        val type = when(deviceMgr.device.spec?.brand) {
            "OPPO" -> 1;
            "OnePlus" -> 2
            "RealMe" -> 3
            else -> 4
        }

        // nextInt(127) yields 0 to 126, so this byte is never negative.
        val randomStuff = Random.nextInt(127).toByte()

        val serviceData: ByteArray = concat(byteArrayOf(type.toByte()), hashKey, randomStuff)
        logger.debug("startAdvertise raw(${srcData.size} bytes), client($discoveryClient), service_data(${serviceData.bytesToHex()})")
        // stopAdvertise passes the same service ID "5" to stop this publication.
        val serviceInfo = ServiceInfo("5", serviceData)
        // durations of a minute or more are published without limit and stopped by advJob
        val publishDuration = if (request.duration >= 60 * 1000) {
            // For example, 90000 ms publishes with duration 0, while 20000 ms is passed through
            // unchanged.
            0
        } else {
            request.duration
        }
        var result = discoveryClient.publishService(
            serviceInfo,
            ServicePublishOptions(
                publishDuration,
                request.interval,
                FusionWakeupParams.getDefaultInstance(),
                false,
                false,
                0L,
                true,
                true
            ).apply { publishType = StrategyType.BLE },
            ServiceStopListener(this)
        )
        // Only a success whose value is 0 counts as started; the old job is cancelled so that its
        // delayed stop cannot end this new publication.
        if (result.isSuccess && result.getOrNull() == 0) {
            this.advJob?.cancel()
            this.advJob = null
            this.currentOptions = null
            this.currentOptions = request
            this.advJob = scope.launch {
                // For durations under a minute the job just finishes after the wait and leaves
                // currentOptions set; from a minute up it calls stopAdvertise.
                delay(request.duration)
                if (request.duration >= 60 * 1000) {
                    stopAdvertise()
                }
            }
        }
        return result
    }

    /**
     * Clears the job and the current request before the stop call, so the state is reset even when
     * stopPublishService fails.
     */
    fun stopAdvertise(): Result<Any?> {
        logger.debug("stopAdvertise: ${this.currentOptions}")
        this.advJob?.cancel()
        this.advJob = null
        this.currentOptions = null
        val client = AgentClientUtils.createLocalAgentClient()
        return DiscoveryClient(client.agentId, client.pkg, client.pid).stopPublishService("5", StrategyType.BLE)
    }

}
