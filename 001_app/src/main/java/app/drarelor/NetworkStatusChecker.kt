package app.drarelor

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.di3.ServiceContainer
import callbacks.DrareLorSource
import callbacks2.AgentCallback
import di.definition.DefinitionException
import hotspot.model.NetworkInfo2
import java.util.Collections
import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * Reports which transport carries the active network. The Context is resolved again on every call.
 * It is also the agent that AgentHolder hands the LAN server (the registry's AgentCallback).
 */
class NetworkStatusChecker : DrareLorSource, AgentCallback {

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val p2pInfo = NetworkInfo2.P2pInfo()

    private val networkDetails = NetworkInfo2.LanInfo(-1)

    /**
     * Synchronized so several threads can add and remove listeners. Iterating still needs the
     * set's own lock.
     */
    private val listeners = Collections.synchronizedSet(LinkedHashSet<Any>())

    private val repository = lazy { DrareLorRepository.instance }

    private val p2pDataChecker = DrareLorCollector()

    private val lifecycleManager = AtomicBoolean(false)

    init {
        // The network state processing starts with the source; the repository keeps one processor.
        repository.value.processor
    }

    /**
     * False when there is no ConnectivityManager, no active network, or no capabilities for that
     * network.
     */
    override fun isWifiActive(): Boolean {
        val context = lazy {
            ServiceContainer.instance.scope.registry.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }.value as Context
        // The safe cast turns a missing service into false instead of a ClassCastException.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    /**
     * True only for cellular without Wi-Fi, so a network reporting both transports counts as
     * Wi-Fi.
     */
    override fun isMobileDataActive(): Boolean {
        val context = lazy {
            ServiceContainer.instance.scope.registry.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }.value as Context
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }

    override val isCellular: Boolean get() = isMobileDataActive()

    override fun isWifi(): Boolean = isWifiActive()

    /** The LAN pair request puts this in the connect dialog's data as isCellularNetwork (its cellular tip). */
    override fun isReady(): Boolean = isMobileDataActive()
}
