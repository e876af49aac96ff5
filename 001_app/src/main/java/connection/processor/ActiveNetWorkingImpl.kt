package connection.processor

import app.common.CommonHelper.Companion.createDefaultScope
import app.connection4.DisplayDeviceManager
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.melvidor.MelviDorListCache
import app.melvidor.MelviDorListCacheRepositoryImpl
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.disc.ConnectedDeviceDisc
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import p2p.collision.DelegatingP2pStatusProcessor
import p2p.collision.P2pState
import sysevent.SysEventTopic
import java.util.concurrent.ConcurrentHashMap

/**
 * The state of the active (this device started) P2P networking: the last P2P status seen, the
 * device the P2P link serves and the client processes using it. [start] follows the P2P status
 * (P2pStatusCollector clears all of it when the link drops) and clears the virtual wait devices
 * on a connect switch change (ClearMelviDorDevicesHandler).
 */
class ActiveNetWorkingImpl {
    /** The previous P2P status; P2pStatusCollector compares each new one with it. */
    @Volatile
    var connectState: P2pState = P2pState.IDLE

    /** Pids of the client processes that use the P2P link. */
    val p2pClientPids: MutableSet<Int> = ConcurrentHashMap.newKeySet()

    /** The device the P2P link was opened for; null when none. */
    @Volatile
    var activeDevice: DisplayDevice? = null

    val deviceRegistry: ConnectedDeviceDisc by lazy { ConnectedDeviceDisc.getInstance() }

    val dispatcherLazy: Lazy<DisplayDeviceManager> = lazy {
        ServiceContainer.context.registry.resolve(DisplayDeviceManager::class.java) as DisplayDeviceManager?
            ?: throw DefinitionException("can not resolve class: " + DisplayDeviceManager::class.java.name)
    }

    /** The cache of virtual devices waiting to connect. */
    val settingsRepo: MelviDorListCacheRepositoryImpl get() = MelviDorListCache.cacheLazy.value

    private val connectionManagerLazy: Lazy<ConnectionCoordinatorProxy> = lazy {
        ServiceContainer.context.definitions.resolve(ConnectionCoordinatorProxy::class.java)
            ?: throw DefinitionException("can not resolve class: ${ConnectionCoordinatorProxy::class.java.name}")
    }

    private val scope = CoroutineScope(createDefaultScope() + Dispatchers.Default)

    fun getConnectionManager(): ConnectionCoordinatorProxy = connectionManagerLazy.value

    /** Follows the P2P status (while the scope lives) and the connect switch events. */
    fun start() {
        val statusFlow = (ServiceContainer.context.definitions.resolve(DelegatingP2pStatusProcessor::class.java)
            ?: throw DefinitionException("can not resolve class: ${DelegatingP2pStatusProcessor::class.java.name}"))
            .status()
        if (statusFlow != null) {
            scope.launch { listenP2pPhysicalCoroutine(statusFlow) }
        }
        val eventBus = ServiceContainer.registry.resolver.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: ${EventBusRegistry::class.java.name}")
        val clearHandler = ClearMelviDorDevicesHandler(this)
        eventBus.subscribe(SysEventTopic.SwitchOn, clearHandler)
        eventBus.subscribe(SysEventTopic.SwitchOff, clearHandler)
    }
}
