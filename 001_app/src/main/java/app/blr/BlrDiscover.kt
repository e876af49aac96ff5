/*
 * Tracks query and reply discovery sessions for each client, and shares one channel among the two
 * taldenia contract service names. Each start method claims the service name, resolves options for
 * the service name and package, makes its own listener the callback, records the session under a
 * DiscoveryClient key and then calls serviceDiscovery. acquireTaldeniaContract and
 * releaseTaldeniaContract keep a set of active names: the first name opens the channel and
 * removing the last one closes it. agingStrategy passes lost results to matching query sessions
 * only.
 */
package app.blr

import app.bluetooth.beacon.ServiceResultLostStrategy
import android.content.Context
import utils.CommonUtils
import app.contract.DiscoveryClient
import core.SdkManager
import di.definition.DefinitionException
import app.di3.ServiceContainer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import app.log3.BeaconLogger
import m10.BlrServiceOptions
import app.request.BeaconSession
import runtime.ContextHolder
import app.checks.DiscoveryCheck as ServiceRequest
import discovery.usecase.NetlessChannelHolder
import discovery.usecase.serviceDiscovery

class BlrDiscover(queryRequest: ArrayList<ServiceRequest>, replyRequest: ArrayList<ServiceRequest>) {
    val startChecks: List<ServiceRequest> = queryRequest
    val stopChecks: List<ServiceRequest> = replyRequest
    val logger = BeaconLogger("BEA-BLR", "BlrDiscover")
    private val queryListener = BlrQueryListener(this)
    private val replyListener = BlrReplyListener(this)
    /**
     * Keys combine serviceName, pkgName and pid, so a second start for the same service from the
     * same process replaces the stored session.
     */
    val queryDiscoveries = ConcurrentHashMap<DiscoveryClient, BeaconSession>()
    val replyDiscoveries = ConcurrentHashMap<DiscoveryClient, BeaconSession>()
    /**
     * The scope runs on one dedicated thread, so coroutines launched in it run one at a time.
     */
    internal val scope = run {
        val executor = Executors.newSingleThreadExecutor()
        CoroutineScope(executor.asCoroutineDispatcher())
    }
    private val serviceRegistry =
        BlrServiceOptions()

    // Taldenia contract services that are currently discovering
    private val activeContractNames = HashSet<String>(2)
    /**
     * Every query session whose client id equals the lost result's service name gets onLost; reply
     * sessions are never notified here.
     */
    val agingStrategy = ServiceResultLostStrategy { lostEvent ->
        val result = lostEvent.result
        logger.warn(
            "blr query result lost for aging strategy, name=" + result.name +
                    ", addr=" + CommonUtils.maskString(6, result.address)
        )
        for (each in queryDiscoveries.entries) {
            if (each.key.clientId == result.discoveryType.serviceName) {
                each.value.onLost(result)
            }
        }
    }

    suspend fun startBlrQueryServiceDiscovery(session: BeaconSession): Result<Unit> {
        // The context is resolved lazily from the container and first read inside the lock, where
        // a missing registration throws DefinitionException.
        val context: Context by lazy(ContextLookup)
        synchronized(ContextHolder::class.java) {
            ContextHolder.context = context
        }
        SdkManager.getInstance().setup(64)
        acquireTaldeniaContract(session.serviceName)
        val pkgName = session.client.pkgName
        val key = DiscoveryClient(session.serviceName, pkgName, session.client.pid)
        // With no options for this name and package, the start returns a BeaconParseException
        // failure before any session is recorded or discovery is started.
        val options = serviceRegistry.optionsFor(session.serviceName, pkgName)
            ?: return Result.failure(
                BeaconParseException("unknown serviceName: " + session.serviceName + " for service disc options")
            )
        options.callback = queryListener
        // The session is stored before discovery starts, so it is already in the map when
        // serviceDiscovery is called.
        queryDiscoveries[key] = session
        return serviceDiscovery(key, options, queryListener)
    }

    /**
     * Works like the query start, but skips the context and SDK setup, and uses the reply listener
     * and the reply map.
     */
    suspend fun startBlrReplyServiceDiscovery(session: BeaconSession): Result<Unit> {
        acquireTaldeniaContract(session.serviceName)
        val pkgName = session.client.pkgName
        val key = DiscoveryClient(session.serviceName, pkgName, session.client.pid)
        val options = serviceRegistry.optionsFor(session.serviceName, pkgName)
            ?: return Result.failure(
                BeaconParseException("unknown serviceName: " + session.serviceName + " for service disc options")
            )
        options.callback = replyListener
        replyDiscoveries[key] = session
        return serviceDiscovery(key, options, replyListener)
    }

    // Closes the taldenia channel once the last taldenia contract service stops
    fun releaseTaldeniaContract(serviceName: String) {
        // Only these two names share the taldenia channel; other service names leave it untouched.
        if (serviceName == "taldenia_contract_query" || serviceName == "taldenia_contract_reply") {
            activeContractNames.remove(serviceName)
            if (activeContractNames.isEmpty()) {
                // The holder is resolved only when the channel is read below; a missing
                // registration throws DefinitionException at that point.
                val channelHolder: NetlessChannelHolder by lazy {
                    ServiceContainer.instance.scope.registry.find(NetlessChannelHolder::class.java)
                        ?: throw DefinitionException("can not resolve class: " + NetlessChannelHolder::class.java.name)
                }
                channelHolder.channel?.close()
            }
        }
    }

    // Opens the taldenia channel when the first taldenia contract service starts
    fun acquireTaldeniaContract(serviceName: String) {
        if (serviceName == "taldenia_contract_query" || serviceName == "taldenia_contract_reply") {
            // The first taldenia name opens the channel and later ones only join the set. Because
            // it is a set, acquiring the same name twice counts once, and one release removes it.
            if (activeContractNames.isEmpty()) {
                activeContractNames.add(serviceName)
                val channelHolder: NetlessChannelHolder by lazy {
                    ServiceContainer.instance.scope.registry.find(NetlessChannelHolder::class.java)
                        ?: throw DefinitionException("can not resolve class: " + NetlessChannelHolder::class.java.name)
                }
                // When the holder has no channel, nothing is opened, but the name has already been
                // added to the set.
                channelHolder.channel?.open()
                return
            }
            activeContractNames.add(serviceName)
        }
    }
}
