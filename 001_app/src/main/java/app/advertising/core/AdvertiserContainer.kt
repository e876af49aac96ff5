/*
 * Holds the registered advertisers, wake-up value suppliers and a bounded per-client history of
 * resolvable device ids, and routes start and stop requests through them. start first handles the
 * client: clients that passive accepts get their id saved up front and, for service options with a
 * wakeup set, a WakeupDiscoveryClient entry sharing that history; any other client needs every
 * wake-up supplier to yield a successful Result. Advertisers with positive getSessionState
 * priority are then tried in random order until checkSessionActive matches. stopAdvertising drops
 * the client's history and polls every advertiser.
 */
package app.advertising.core

import app.advertise.AdvertiseOptionsBase
import app.advertise.ServiceAdvertiseOptions
import app.contract.DiscoveryClient
import app.contract.ErrorCode2
import app.contract.ResolvableDeviceId
import app.contract.ServiceException
import app.contract.ServiceInfo2
import app.contract.WakeupDiscoveryClient
import app.log5.DiscLog
import app.service.api.DeviceSessionHandler
import supplier.ValueSupplier
import app.proto.PantaUtils.Companion.isWakeupPacket as passive
import encoding.DiscoveryLog
import app.split.SplitInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.PriorityBlockingQueue

/**
 * Class that contains advertising info: supported advertisers and advertising clients.
 *
 */
internal class AdvertiserContainer {

    /**
     * Filled by addAdvertiser; create, release, start and stopAdvertising each walk the whole
     * list.
     */
    val advertisers: MutableList<DeviceSessionHandler> = mutableListOf()

    /**
     * Each supplier's getValue is cast to Result in start, so a value of any other type throws
     * ClassCastException there.
     */
    val wakeupAdvertisers: MutableList<ValueSupplier> = mutableListOf()

    // key is advertise client
    private val advertisingClients = ConcurrentHashMap<DiscoveryClient, ResolvableIdHistory>()
    /**
     * Values are the same ResolvableIdHistory objects held in advertisingClients, so ids saved
     * later for the client show up through both maps.
     */
    private val wakeupClients = ConcurrentHashMap<WakeupDiscoveryClient, ResolvableIdHistory>()

    /**
     * Only advertisers added before create and release are called get created or released.
     */
    fun addAdvertiser(advertiser: DeviceSessionHandler) {
        advertisers.add(advertiser)
    }

    /**
     * Runs sequentially in the calling coroutine; an exception from one advertiser skips the rest.
     */
    internal suspend fun create() {
        advertisers.forEach {
            it.create()
        }
    }

    internal suspend fun release() {
        advertisers.forEach {
            it.release()
        }
    }

    /**
     * Reuses the client's history or starts an empty one, appends the id if present and writes the
     * history back.
     */
    private fun saveResolvableDeviceId(options: AdvertiseOptionsBase) {
        val resolvableHistory: ResolvableIdHistory =
            advertisingClients[options.client] ?: ResolvableIdHistory()
        val client = options.client

        val newResolvableDeviceId: ResolvableDeviceId? = options.getResolvableDeviceId()
        val resolvableDeviceIds: ArrayList<ResolvableDeviceId> =
            resolvableHistory.resolvableIds

        if (newResolvableDeviceId != null) {
            // keep at most the 10 most recent ids
            if (resolvableDeviceIds.size == 10) {
                resolvableDeviceIds.removeFirst()
            }

            resolvableDeviceIds.add(newResolvableDeviceId)
        }

        DiscLog.i(
            TAG,
            "Save newResolvableDeviceId=${newResolvableDeviceId?.maskedAddress} client=" +
                    "$resolvableHistory, resolvableDeviceIds=${
                        resolvableDeviceIds.joinToString(
                            transform = ResolvableIdFormatter.instance
                        )
                    }"
        )

        // Runs even when the id is null, so the client still gets an entry that stopAdvertising
        // can later find.
        advertisingClients[client] = resolvableHistory
    }

    /** Start advertising. */
    internal suspend fun start(options: AdvertiseOptionsBase): Result<Unit> {
        if (passive(options.client)) {
            val client = options.client
            DiscoveryLog.logVerboseTagged(
                TAG,
                "add wakeup advertising client=$client"
            )

            // Saved before any advertiser is tried, so the id stays recorded even when start ends
            // in NOT_MATCH_ANY_ADVERTISER.
            saveResolvableDeviceId(options)
            if (options is ServiceAdvertiseOptions && options.wakeup != null) {
                val resolvableIdHistory = advertisingClients[options.client]
                if (resolvableIdHistory != null) {
                    val wakeupClientResult: Result<WakeupDiscoveryClient> =
                        if (options.wakeup != null) {
                            val serviceName = options.name
                            // service name must be non-blank and at most 64 bytes in UTF-8
                            val serviceInfoResult: Result<ServiceInfo2> =
                                if (!serviceName.isBlank() && serviceName.toByteArray(Charsets.UTF_8).size <= 64) {
                                    Result.success(ServiceInfo2(serviceName))
                                } else {
                                    Result.failure(ServiceException(ErrorCode2.SERVICE_NAME_INVALID))
                                }
                            // A failed result only means no wakeup client is stored; start still
                            // goes on to the advertiser search.
                            val serviceInfo = serviceInfoResult.getOrNull()
                            if (serviceInfo != null) {
                                Result.success(
                                    WakeupDiscoveryClient(
                                        options.client.packageName,
                                        SplitInfo(serviceInfo)
                                    )
                                )
                            } else {
                                Result.failure(
                                    ServiceException(ErrorCode2.ADVERTISE_FAILED_INTERNAL_ERROR, "no wakeup")
                                )
                            }
                        } else {
                            Result.failure(
                                ServiceException(ErrorCode2.ADVERTISE_FAILED_INTERNAL_ERROR, "no wakeup")
                            )
                        }

                    wakeupClientResult.onSuccess { wakeupClient ->
                        DiscLog.logErrorWithTag(
                            TAG,
                            "saveWakeupClient, client=$wakeupClient, options=$options"
                        )
                        // The wakeup client shares the history just saved for options.client.
                        wakeupClients[wakeupClient] = resolvableIdHistory
                    }
                }
            }
        } else {
            // The first failed supplier value is returned before any advertiser is queried.
            wakeupAdvertisers.forEach { advertiser ->
                (advertiser.getValue() as Result<*>).getOrElse { return Result.failure(it) }
            }
        }

        val priorityBlockingQueue = PriorityBlockingQueue<PrioritizedAdvertiser>(
            advertisers.size,
            PriorityComparator()
        )
        advertisers.forEach {
            val advertiserPriority = it.getSessionState(options)
            priorityBlockingQueue.put(PrioritizedAdvertiser(advertiserPriority, it))
        }

        // Priority only decides eligibility: the queue's iterator has no guaranteed order and the
        // survivors are shuffled, so priorities 3, 0, 1 leave two advertisers tried in either
        // order.
        val validAdvertisers = priorityBlockingQueue.filter { it.priority > 0 }.map {
            it.advertiser
        }

        for (advertiser in validAdvertisers.shuffled()) {
            // A failed check ends start at once without trying the remaining advertisers; false
            // just moves on to the next one.
            val matched = advertiser.checkSessionActive(options)
                .getOrElse { return Result.failure(it) }
            if (matched) {

                DiscoveryLog.logVerboseTagged(
                    TAG,
                    "Advertise started, add advertising client=${options.client}"
                )

                // Ids of non-passive clients are recorded here only after a match; passive
                // clients were recorded before the search.
                if (!passive(options.client)) {
                    saveResolvableDeviceId(options)
                }
                options.onOperationSuccess()
                return Result.success(Unit)
            }
        }

        // Reached when no advertiser had positive priority or every check returned false.
        return Result.failure(ServiceException(ErrorCode2.NOT_MATCH_ANY_ADVERTISER))
    }

    fun stopAdvertising(client: DiscoveryClient, fromWakeup: Boolean) {
        // Passive clients are only stopped when the call comes from the wake-up path.
        if (passive(client) && !fromWakeup) {
            DiscoveryLog.logVerboseTagged(
                TAG,
                "Stop advertise, ignore wakeup client=$client"
            )
            return
        }

        // A second stop for the same client finds nothing and returns here.
        val removedClient = advertisingClients.remove(client)
        if (removedClient == null) {
            DiscoveryLog.logVerboseTagged(
                TAG,
                "Stop advertise, not found advertising client=$client"
            )
            return
        }

        var successCount = 0
        var errorCount = 0

        advertisers.forEach {
            // A null answer counts as false and a thrown exception counts as a failure; both
            // counters are only logged.
            val advStopped = runCatching { it.isSessionReady(client) ?: false }

            if (advStopped.isSuccess) {
                val stopped = advStopped.getOrDefault(false)
                if (stopped) {
                    successCount++
                }
            }

            advStopped.onFailure { t ->
                DiscoveryLog.logErrorTagged(TAG, "stopAdvertise failed. ${t.message}")
                errorCount++
            }
        }

        DiscoveryLog.logVerboseTagged(
            TAG,
            "Stop advertise, remove advertising client=$client, successCount=$successCount, " +
                    "failureCount=$errorCount"
        )
    }

    companion object {
        private const val TAG = "AdvertiserContainer"
    }

}
