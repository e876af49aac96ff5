/*
 * Runs the aging loop for an AgingDiscResultRepository by waiting on emergencyOrClock(2000L) and
 * then making one pass over seven result caches. In each pass, an expired entry is reported lost
 * through callbackHub or a source reporter, removed, and not ticked. Other entries are ticked, and
 * in three caches an entry whose counter equals ttlTicks first re-emits log or beacon data. The
 * loop stops after a pass that began with the five counted caches empty, then flips agingStarted
 * back to false.
 */
package app.discovery.result

import app.log5.DiscLog

// 轮询老化
internal class AgingCoroutine(private val repository: AgingDiscResultRepository) {
    /**
     * The wait comes before each pass, so the first aging pass runs only after the first wake-up.
     */
    suspend fun run() {
        var isEmpty = false
        while (!isEmpty) {
            repository.emergencyOrClock(2000L)
            isEmpty = checkTimeout()
        }
        DiscLog.w("AgingDiscResultRepository", "aging End. ${repository.agingJob}")
        // compareAndSet changes the flag only if it is still true; if it is already false, this
        // does nothing.
        repository.agingStarted.compareAndSet(true, false)
    }

    // Ages every cache once; returns true when the counted caches were all empty
    private fun checkTimeout(): Boolean {
        val deviceResult = repository.cachedCloudDevices
        val senselessResult = repository.cachedPluginResults
        val serviceResult = repository.cachedServiceResults
        val sdpDeviceResult = repository.cachedSdpResults
        val systemServiceResult = repository.cachedSystemServiceResults
        val cloudResult = repository.cachedBleCloudResults
        val sparkResult = repository.cachedNsdResults
        // Only five caches are summed, so the cloud BLE and NSD caches are aged but never keep the
        // loop running. The size is read before this pass removes anything, so a pass that drops
        // the last entries still returns false and one more wait-and-pass follows.
        val cachedSize = deviceResult.size + senselessResult.size + serviceResult.size + sdpDeviceResult.size + systemServiceResult.size
        val isEmpty = if (cachedSize == 0) true else false
        DiscLog.d("AgingDiscResultRepository", "aging, cachedSize=" + cachedSize + ", deviceResultSize=" + deviceResult.size + ", senselessResultSize=" + senselessResult.size + ", serviceResultSize=" + serviceResult.size + ", sdpDeviceResultSize=" + sdpDeviceResult.size + ", systemServiceResultSize=" + systemServiceResult.size)

        // An expired device is reported lost, set not visible in the plugin reporter and removed,
        // and return@forEach skips its tick. When counter equals ttlTicks (for example both 5), an
        // NsdDisc config writes a tap log and the entry is still ticked.
        deviceResult.forEach { device ->
            when {
                // 已过期
                device.value.isExpired() -> {
                    repository.callbackHub?.notifyDeviceLost(device.value)
                    repository.pluginSource?.reporter?.setVisible(device.value.resultId, false)
                    deviceResult.remove(device.key)
                    return@forEach
                }
                // 到达老化期
                device.value.counter == device.value.ttlTicks.toInt() -> {
                    val classic = device.value.config as? DiscoveryConfig.NsdDisc
                    classic?.let {
                        repository.tapSource?.writeLog(it.serviceType, device.value)
                    }
                }
            }
            device.value.tick()
        }

        // An expired plugin result notifies app disappearance only while the NSD reporter is
        // enabled; it is removed either way.
        senselessResult.forEach { device ->
            when {
                // 已过期
                device.value.isExpired() -> {
                    repository.nsdSource?.reporter?.let { reporter ->
                        if (reporter.enabled) {
                            reporter.notifyAppDisappeared(device.value.request)
                        }
                    }
                    senselessResult.remove(device.key)
                    return@forEach
                }
            }
            device.value.tick()
        }

        // This follows the cloud-device pattern, but losses go to notifyNsdDeviceIdLost.
        sparkResult.forEach { device ->
            when {
                // 已过期
                device.value.isExpired() -> {
                    repository.callbackHub?.notifyNsdDeviceIdLost(device.value)
                    sparkResult.remove(device.key)
                    return@forEach
                }
                // 到达老化期
                device.value.counter == device.value.ttlTicks.toInt() -> {
                    val clic = device.value.config as? DiscoveryConfig.NsdDisc
                    clic?.let {
                        repository.tapSource?.writeLog(it.serviceType, device.value)
                    }
                }
            }
            device.value.tick()
        }

        // At the aging point, the stored beacon is passed back to systemServiceSource.onResult.
        serviceResult.forEach { device ->
            when {
                // 已过期
                device.value.isExpired() -> {
                    repository.callbackHub?.notifyServiceLost(device.value)
                    serviceResult.remove(device.key)
                    return@forEach
                }
                // 到达老化期
                device.value.counter == device.value.ttlTicks.toInt() -> {
                    repository.systemServiceSource?.onResult(device.value.beacon)
                }
            }
            device.value.tick()
        }

        sdpDeviceResult.forEach { device ->
            when {
                device.value.isExpired() -> {
                    repository.callbackHub?.notifySdpDeviceLost(device.value)
                    // Each SDP reporter that is present marks the result not visible.
                    repository.sdpSource?.let { source ->
                        source.primaryReporter?.setVisible(device.value.resultId, false)
                        source.secondaryReporter?.setVisible(device.value.resultId, false)
                    }
                    sdpDeviceResult.remove(device.key)
                    return@forEach
                }
            }
            device.value.tick()
        }

        systemServiceResult.forEach { device ->
            when {
                device.value.isExpired() -> {
                    repository.callbackHub?.notifySystemServiceLost(device.value)
                    systemServiceResult.remove(device.key)
                    return@forEach
                }
            }
            device.value.tick()
        }

        // This cache is only pruned: expired entries are reported and removed, and no entry is
        // ticked.
        cloudResult.forEach { device ->
            when {
                device.value.isExpired() -> {
                    repository.callbackHub?.notifyCloudDeviceLost(device.value)
                    cloudResult.remove(device.key)
                }
            }
        }

        return isEmpty
    }
}
