/*
 * Routes discovery requests to a list of ServiceDispatcher instances. startDiscovery either runs
 * the ScanGate checks or, when isWakeupPacket holds for the client, records wakeup state. It then
 * ranks every dispatcher by getDispatchResult and offers the request from the highest score down
 * until one accepts. Accepted clients stay in discoveringClients until stopDiscovery removes them.
 */
package discovery4

import app.proto.PantaUtils.Companion.isWakeupPacket
import app.split.SplitInfo
import app.contract.DiscoveryClient
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.contract.ServiceInfo2
import app.contract.WakeupDiscoveryClient
import app.discovery.result.CachedDiscResultCatcher
import app.discovery.result.dispatchCachedDeviceInfo
import app.log5.DiscLog.logErrorWithTag
import app.listener2.DeviceDiscoveryOptions
import app.listener2.DiscoveryOptions2
import app.listener2.ServiceDiscoveryOptions2
import encoding.DiscoveryLog.logVerboseTagged
import app.service.api.ServiceDispatcher
import kotlinx.coroutines.launch
import scanning.ScanGate
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.PriorityBlockingQueue

class DiscoverContainer(val scope: CachedDiscResultCatcher) {
    private val discoverers = mutableListOf<ServiceDispatcher>()

    internal val preChecks = mutableListOf<ScanGate>()

    /**
     * Holds the options of each client's latest recorded request; a repeat start for the same
     * client overwrites the entry.
     */
    internal val discoveringClients = ConcurrentHashMap<DiscoveryClient, DiscoveryOptions2>()
    /**
     * Filled only for service options with an extraFilter, keyed by a client built from the
     * package name and service name.
     */
    internal val wakeupClients = ConcurrentHashMap<WakeupDiscoveryClient, DiscoveryOptions2>()

    fun addDiscoverer(discoverer: ServiceDispatcher) {
        discoverers.add(discoverer)
    }

    internal suspend fun createAll() {
        logErrorWithTag(TAG, "Discover module create")
        for (discoverer in discoverers) {
            discoverer.create()
        }
    }

    internal suspend fun releaseAll() {
        logErrorWithTag(TAG, "Discover module release")
        for (discoverer in discoverers) {
            discoverer.release()
        }
    }

    suspend fun startDiscovery(options: DiscoveryOptions2): Result<Unit> {
        if (!isWakeupPacket(options.client)) {
            // preCheck
            for (checker in preChecks) {
                val result = checker.check().exceptionOrNull()
                if (result != null) {
                    return Result.failure(result)
                }
            }
        } else {
            logVerboseTagged(TAG, "add wakeup discovering client=${options.client}")
            // Recorded before any dispatcher accepts, unlike the other path, which records only on
            // acceptance.
            discoveringClients[options.client] = options

            if (options is ServiceDiscoveryOptions2
                && options.extraFilter != null
            ) {
                // The name must be non-blank and at most 64 bytes in UTF-8; 22 three-byte
                // characters make 66 bytes and fail, which leaves wakeupClients unchanged without
                // returning an error.
                val splitInfoResult = options.serviceName.takeIf {
                    it.isNotBlank() && it.toByteArray(Charsets.UTF_8).size <= 64
                }?.let {
                    Result.success(ServiceInfo2(it))
                } ?: Result.failure(
                    ServiceException(ErrorCode2.SERVICE_NAME_INVALID)
                )
                val wakeupPkt = splitInfoResult.getOrNull()?.let {
                    Result.success(WakeupDiscoveryClient(options.client.packageName,  SplitInfo(it)))
                } ?: Result.failure(
                    ServiceException(ErrorCode2.SCAN_FAILED_INTERNAL_ERROR, "no wakeup")
                )

                wakeupPkt.getOrNull()?.let {
                    logErrorWithTag(TAG, "saveWakeupClient, client=$it, options=$options")
                    wakeupClients[it] = options
                }
            }
        }

        val prioQue: PriorityBlockingQueue<ScoredDiscoverer> =
            PriorityBlockingQueue(discoverers.size , ScoreComparator())
        for (discoverer in discoverers) {
            prioQue.put(ScoredDiscoverer(discoverer.getDispatchResult(options), discoverer))
        }

        // Because ScoreComparator reverses the order, poll yields the highest score first and
        // returns null once the queue is empty, ending the sequence; scores 5, 0 and 3 give the
        // order 5 then 3, with 0 dropped.
        val list = generateSequence { prioQue.poll() }.filter {
            it.score > 0
        }.toList()

        val filtered = list.map {
            it.discoverer
        }
        for (dispatcher in filtered) {
            // An error aborts the whole request without trying lower-ranked dispatchers, while a
            // false or null result moves on to the next.
            val dispatchResult = dispatcher.dispatchRequest(options)
            val dispatchException = dispatchResult.exceptionOrNull()
            if (dispatchException != null) {
                return Result.failure(dispatchException)
            }
            if (dispatchResult.getOrNull() != true) {
                continue
            }

            logVerboseTagged(TAG, "Discovery started, add discovering client=${options.client}")
            discoveringClients[options.client] = options
            options.onOperationSuccess()

            // Cached device info is replayed only for device discovery with needCache set and a
            // non-null callback.
            if (options.needCache && options is DeviceDiscoveryOptions) {
                options.callback?.let {
                    scope.dispatchCachedDeviceInfo(options.client, it)
                }
            }

            return Result.success(Unit)
        }

        return Result.failure(ServiceException(ErrorCode2.NOT_MATCH_ANY_DISCOVER))
    }

    fun stopDiscovery(client: DiscoveryClient, force: Boolean) {
        // Without force such a client keeps its discoveringClients entry; wakeupClients is never
        // cleared here.
        if (isWakeupPacket(client) && !force) {
            logVerboseTagged(TAG, "Stop discovery, ignore wakeup client=$client")
            return
        }

        discoveringClients.remove(client)

        var successCount = 0
        var failureCount = 0
        for (discoverer in discoverers) {
            // Each dispatcher is only asked isDispatchable; a thrown exception is counted and
            // logged rather than ending the loop, and the counts feed only the log.
            runCatching { discoverer.isDispatchable(client) == true }.fold(
                onSuccess = {
                    if (it) {
                        successCount += 1
                    }
                },
                onFailure = {
                    failureCount += 1
                    logErrorWithTag(TAG, "stopDiscovery failed. ${it.message}")
                }
            )
        }
        logVerboseTagged(
            TAG,
            "Stop discovery, remove discovering client=$client, " +
                "successCount=$successCount, failureCount=$failureCount",
        )
    }

    companion object {
        private const val TAG = "DiscoverContainer"
    }
}
