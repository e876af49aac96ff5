/*
 * Tracks whether the active network is cellular without Wi-Fi and reports changes to the callback.
 * onAdded registers CellularNetworkCallback once, for an internet-capable request, and the
 * callback funnels every observation into updateState. updateState drops repeats, sends
 * NonCellular at once and holds Cellular back for 3 s in a cancellable job. onRemoved unregisters
 * the callback.
 */
package app.receiver

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.statussync.DeviceListener
import app.statussync.RegistryCallback
import app.wifi.WifiExtension
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import log2.AppCoreLog
import sysevent.SysEvent
import sysevent.SysEventTopic
import java.util.concurrent.atomic.AtomicBoolean

class CellularNetworkReceiver(private val callback: RegistryCallback) : DeviceListener {

    internal var connectivityManager: ConnectivityManager? = null
    private val registered = AtomicBoolean(false)
    /**
     * This is the last state accepted by updateState. It starts as Unknown and is not reset by
     * onRemoved, so after re-adding, a report equal to the old state is ignored.
     */
    private var currentState = AccountStateListener.Unknown

    internal val scope = CoroutineScope(Dispatchers.Default)
    private var networkJob: Job? = null

    override val eventTypes: Set<SysEventTopic> =
        setOf(SysEventTopic.CellularNetwork)

    private val networkCallback = CellularNetworkCallback(this)

    fun isCellularActive(): Boolean {
        val cap = connectivityManager?.getNetworkCapabilities(connectivityManager?.activeNetwork)
        val hasWifi = cap?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        val hasCellular = cap?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
        // Returns true only with a cellular transport and no Wi-Fi transport; no manager, no
        // active network or no capabilities all give false.
        return !hasWifi && hasCellular
    }

    @Synchronized
    fun updateState(newState: AccountStateListener) {
        if (newState == currentState) {
            AppCoreLog.logDebugTagged("CellularNetworkReceiver", "onNetworkUpdate: same state, ignore")
            return
        }

        // Any pending Cellular notification is cancelled first. For example, Cellular at 0 s and
        // then NonCellular at 1 s sends only NonCellular.
        networkJob?.cancel()

        if (newState == AccountStateListener.Cellular) {
            AppCoreLog.logInfoTagged("CellularNetworkReceiver", "onNetworkUpdate, state changed delay(3000), $currentState -> $newState")
            // Once the job is launched, currentState is already Cellular, so another Cellular
            // during the wait is ignored and does not restart the timer.
            currentState = newState
            networkJob = scope.launch {
                delay(3000)
                // Holding the same lock as updateState and checking isActive stops a job that was
                // cancelled while waiting for the lock from sending a stale Cellular.
                synchronized(this@CellularNetworkReceiver) {
                    if (isActive) notifyUpdate(newState)
                }
            }
        } else {
            AppCoreLog.logInfoTagged("CellularNetworkReceiver", "onNetworkUpdate, state changed, $currentState -> $newState")
            currentState = newState
            notifyUpdate(newState)
        }
    }

    override fun onAdded(topic: SysEventTopic) {
        // compareAndSet makes registration happen once even if onAdded is called repeatedly, since
        // ConnectivityManager rejects registering the same callback twice.
        if (registered.compareAndSet(false, true)) {
            connectivityManager = WifiExtension.context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()

            connectivityManager?.registerNetworkCallback(request, networkCallback)
        }
    }

    override fun onRemoved(topic: SysEventTopic) {
        if (registered.compareAndSet(true, false)) {
            connectivityManager?.unregisterNetworkCallback(networkCallback)
        }
    }

    /**
     * 广播蜂窝网络状态更新消息
     */
    private fun notifyUpdate(state: AccountStateListener) {
        AppCoreLog.logInfoTagged("CellularNetworkReceiver", "notifyUpdate: $state")
        when(state){
            AccountStateListener.Cellular -> callback(SysEvent(SysEventTopic.CellularNetwork, null))
            AccountStateListener.NonCellular -> callback(SysEvent(SysEventTopic.NonCellularNetwork, null))
            else -> { return }
        }

    }
}
