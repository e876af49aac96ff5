/*
 * Paces and limits senseless advertising and controls the screen-off scan, using counters that
 * callers advance. The interface comments give the order: call prepareStartAdv before a run, check
 * canStartAdv, and call onAdvSuccess after each started advertisement. curCount picks the next
 * interval and mode, and maxCount caps the run. The legacy flag of the settings reader, a
 * connection recorded within the last week, and the device type decide maxCount.
 * updateConnectedTime records a connection and clears both counters, which removes the cap.
 */
package app.senseless

import peldato.config.ProfileTargetHolder
import peldato.config.SystemSettingsReader
import app.contract.AdvertiseMode
import app.contract.DeviceType2
import di.definition.DefinitionException
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import discovery.usecase.DeviceDiscovery2
import app.logging2.ConnectionLog

class SenselessSpecialConfiguration : SenselessSpecialConfigurationApi {

    private val connectionConfigHolder by lazy {
        ServiceContainer.current.graph.registry.getOrNull(ProfileTargetHolder::class.java)
            ?: throw DefinitionException("can not resolve class: " + ProfileTargetHolder::class.java.name)
    }

    // 提供 startScan
    private val advertiserHolder by lazy {
        ServiceContainer.current.graph.registry.getOrNull(DeviceDiscovery2::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceDiscovery2::class.java.name)
    }

    /**
     * This is resolved eagerly, unlike the lazy holders, so construction throws
     * DefinitionException if no DeviceMgrWrapper is registered.
     */
    private val deviceType: DeviceType2 =
        (ServiceContainer.current.graph.registry.getOrNull(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name))
            .device.deviceType
    /**
     * The init block reads this through computeMaxCount, so it is in practice resolved during
     * construction.
     */
    private val scanManagerHolder by lazy {
        ServiceContainer.current.graph.registry.getOrNull(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
    }

    /**
     * This counts successful starts in the current run. Its parity alternates the interval and
     * mode between the short and long phase of a pair.
     */
    private var curCount = 0
    /**
     * A value of 0 means no limit. A positive value is the number of successful starts allowed
     * before canStartAdv returns false.
     */
    private var maxCount = 0

    /**
     * This flag makes start and stop idempotent. A repeated startScreenOffScan does not start a
     * second scan, and stopDiscovery is only called after a scan was started here.
     */
    @Volatile
    private var screenOffScanning = false

    init {
        computeMaxCount()
    }

    /**
     * 停掉广播
     */
    override fun stopAdvertising() {
        // Nothing is stopped unless the discovery object has both a client and a service.
        advertiserHolder.client?.let { advertiserHolder.service?.stopAdvertise(it) }
    }

    override fun onAdvSuccess() {
        // This must be called once per started advertisement, because the interval, the mode, the
        // frequency limit and the cap all derive from this count.
        curCount++
        ConnectionLog.info(TAG, "startSenselessAdv success. add curCount, nextCount: $curCount, maxCount:$maxCount")
    }

    /**
     * 进入屏幕关闭扫描状态
     */
    override fun startScreenOffScan() {
        // The flag is set before startScan. A missing service still leaves the state marked as
        // scanning until stopScreenOffScan is called.
        if (SenselessStores.connectedTimeStore().isConnectedWithinWeek() && !screenOffScanning) {
            ConnectionLog.info(TAG, "startScreenOffScan.")
            screenOffScanning = true
            advertiserHolder.service?.startScan()
        }
    }

    override fun stopScreenOffScan() {
        if (screenOffScanning) {
            ConnectionLog.info(TAG, "stopScreenOffScan.")
            screenOffScanning = false
            advertiserHolder.service?.stopDiscovery()
        }
    }

    /**
     * Example in legacy mode with no recent connection: maxCount is 2, so curCount 0 and 1 pass
     * and curCount 2 stops the run.
     */
    override fun canStartAdv(): Boolean {
        // 有连接记录时不限制广播
        if (SenselessStores.connectedTimeStore().isConnectedWithinWeek()) {
            return true
        }

        // maxCount 为 0 时不限制广播次数
        if (maxCount == 0) {
            return true
        }
        return curCount < maxCount
    }

    /**
     * In legacy mode the values trace as follows: curCount 0 gives 10000, curCount 1 gives 50000 -
     * 0 = 50000, and curCount 2 or more gives -1. The 60000 ms window is used once and then stops.
     * Otherwise the even counts give 10000 and the odd counts give 290000, so each pair spans
     * 300000.
     */
    override fun getAdvIntervalMs(): Long {
        if (scanManagerHolder.delegate?.isLegacyMode() == true) {
            val quotient = curCount / 2
            val intervalBefore = quotient * AD_INTERVAL_STEP//广播开始时间节点
            val intervalAfter = (quotient + 1) * AD_INTERVAL_STEP//广播结束时间节点
            val legacy = curCount % 2
            // Even counts begin a pair. The short 10000 ms phase is cut to what is left of
            // ADV_DURATION_STEP, and -1 is returned once the pair starts at or after that window.
            if (legacy == 0) {
                if (ADV_DURATION_STEP > intervalBefore) {
                    if (ADV_DURATION_STEP >= intervalBefore + AD_INTERVAL_TIME_STEP) {
                        return AD_INTERVAL_TIME_STEP
                    } else {
                        return ADV_DURATION_STEP - intervalBefore
                    }
                } else {
                    return -1
                }
            } else {
                // Odd counts close a pair. The long phase is used only if the whole pair fits in
                // the window, otherwise it is cut to ADV_INTERVAL_12_STEP minus the pair start.
                if (ADV_DURATION_STEP > intervalBefore + AD_INTERVAL_TIME_STEP) {
                    if (ADV_DURATION_STEP >= intervalAfter) {
                        return AD_INTERVAL_11_STEP
                    } else {
                        return ADV_INTERVAL_12_STEP - intervalBefore
                    }
                } else {
                    return -1
                }
            }
        } else {
            return if (curCount % 2 == 0) {
                AD_INTERVAL_TIME_STEP
            } else {
                AD_INTERVAL_11_STEP
            }
        }
    }

    /**
     * This is false before the first success (curCount 0) and after the cap is reached. It is true
     * otherwise, including for every count when maxCount is 0.
     */
    override fun isAdvFreqLimited(): Boolean {
        return curCount > 0 && (curCount < maxCount || maxCount == 0)
    }

    /**
     * Example: with curCount 0 and no limit, the mode is ULTRA_LOW_LATENCY. Every limited call
     * returns BALANCED.
     */
    override fun getAdvMode(isAdvFreqLimited: Boolean): AdvertiseMode {
        return if (isAdvFreqLimited) {
            ConnectionLog.info(TAG, "isAdvFreqLimited now, change adv freq to BALANCED")
            AdvertiseMode.BALANCED
        } else {
            if (curCount % 2 == 0) {
                AdvertiseMode.ULTRA_LOW_LATENCY
            } else {
                AdvertiseMode.BALANCED
            }
        }
    }

    override fun prepareStartAdv() {
        ConnectionLog.warn(TAG, "prepareStartAdv")
        // Resetting the count and recomputing the cap means that a connection recorded since the
        // last run changes the new run's limit.
        curCount = 0
        computeMaxCount()
    }

    override fun updateConnectedTime() {
        val now = System.currentTimeMillis()
        ConnectionLog.info(TAG, "updateSenselessConnectedTime connectedTime = $now")
        val store = SenselessStores.connectedTimeStore()
        // The write is guarded by a lock on the store object itself. apply() saves the change to
        // disk asynchronously.
        synchronized(store) {
            val editor = store.prefs.edit()
            ConnectedTimeWriter(now)(editor)
            editor.apply()
        }
        // A cap of 0 means no limit, so once a connection is recorded, advertising continues until
        // prepareStartAdv computes the cap again.
        maxCount = 0
        curCount = 0
    }

    override fun resetCurCount() {
        curCount = 0
    }

    /**
     * Legacy mode always caps the run at one pair. Outside legacy mode, a connection within the
     * last week removes the cap, and PAD and PHONE derive the cap from a configured duration.
     * Other device types leave maxCount unchanged.
     */
    private fun computeMaxCount() {
        if (scanManagerHolder.delegate?.isLegacyMode() == true) {
            maxCount = 2
        } else {
            if (SenselessStores.connectedTimeStore().isConnectedWithinWeek()) {
                // 有连接记录时无限广播
                maxCount = 0
            } else if (deviceType == DeviceType2.PAD) {
                val cacheEscapeTime = connectionConfigHolder.value?.cacheExpiry() ?: 0L
                if (cacheEscapeTime > 0) {
                    // This gives two starts per full 300000 ms step. For example, a value of
                    // 900000 gives 3 * 2 = 6.
                    maxCount = ((cacheEscapeTime / AD_INTERVAL_STEP).toInt()) * 2
                }
            } else if (deviceType == DeviceType2.PHONE) {
                val macConfigAlivePeriod = connectionConfigHolder.value?.lastSyncTime() ?: 0L
                if (macConfigAlivePeriod > 0) {
                    maxCount = ((macConfigAlivePeriod / AD_INTERVAL_STEP).toInt()) * 2
                }
            }
        }
        ConnectionLog.info(TAG, "getTotalAdvDuration. maxCount:$maxCount")
    }

    companion object {
        private const val TAG = "SenselessSpecialConfigurationImpl"

        @Suppress("ConstPropertyName")
        private const val ADV_DURATION_STEP = 60000L

        /**
         * This is one short phase plus one long phase: 10000 + 290000.
         */
        @Suppress("ConstPropertyName")
        private const val AD_INTERVAL_STEP = 300000L

        @Suppress("ConstPropertyName")
        private const val AD_INTERVAL_11_STEP = 290000L

        @Suppress("ConstPropertyName")
        private const val AD_INTERVAL_TIME_STEP = 10000L

        @Suppress("ConstPropertyName")
        private const val ADV_INTERVAL_12_STEP = 50000L
    }
}
