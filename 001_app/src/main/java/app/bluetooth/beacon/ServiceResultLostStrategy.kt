/*
 * Owns the state for detecting lost service results. It registers a ScanStateListener on the
 * discovery service, which moves resultMap into previousResultMap and ages those entries out
 * through onLost.
 */
package app.bluetooth.beacon

import app.blr.QueryLostHandler
import app.codec.CommonUtils
import discovery.usecase.DeviceDiscovery2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import app.log3.BeaconLog

class ServiceResultLostStrategy(val onLost: QueryLostHandler) {
    val scope = CoroutineScope(Dispatchers.Default)
    /**
     * The age in milliseconds, measured on SystemClock.elapsedRealtime, at which a previous result
     * counts as lost.
     */
    val agingTimeoutMs = 15000L

    @Volatile
    var agingJob: Job? = null
    val agingRunning = AtomicBoolean(false)
    val resultMap = ConcurrentHashMap<String, ServiceResultLostCache>()

    // 存放的是前一个搜索周期结束时还没有被搜索到的 result
    val previousResultMap = ConcurrentHashMap<String, ServiceResultLostCache>()

    /**
     * If the discovery service is null, no listener is registered and aging never starts. A
     * missing DeviceDiscovery2 makes the resolver throw DefinitionException.
     */
    init {
        CommonUtils.lazyInit(ServiceResolver)
            .value
            .let {
                it as DeviceDiscovery2
            }.service?.setScanStateListener(
                ScanStateListener(this)
            )
    }

    fun stopAging() {
        BeaconLog.log("BluetoothDiscover", "-- BEA-DIS -- stop service result lost aging")
        // The job is cancelled only when the flag was set, so calling stop twice or when idle does
        // nothing but log.
        if (agingRunning.compareAndSet(true, false)) {
            agingJob?.cancel()
        }
    }
}
