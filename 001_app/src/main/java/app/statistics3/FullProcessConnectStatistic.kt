/*
 * Tracks per-device FullProcessConnectEvent records in a concurrent map keyed by fixed address and
 * updates them as a connection progresses. Records must already be in accountInfoMap before a
 * call: setAccountState and reportErrorReason only modify existing entries and log a warning
 * otherwise. reportErrorReason also broadcasts the failure to the system Bluetooth app, but only
 * when the adapter is on. Service dependencies are resolved lazily through private resolver
 * objects.
 */
package app.statistics3

import android.bluetooth.BluetoothManager
import android.content.Intent
import app.connection4.DisplayDeviceManager
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import app.device6.AppContextHolder
import connectevent.FullProcessConnectEvent
import di.definition.DefinitionException
import logging.Logger2
import statistics.StatisticsTracker
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Full process connect statistic, statistics for the whole process of connect device
 */
object FullProcessConnectStatistic {
    private const val TAG = "FullProcessConnectStatistic"

    /**
     * Shared across threads; the methods here only read and mutate entries, never insert or remove
     * them.
     */
    val accountInfoMap = ConcurrentHashMap<String, FullProcessConnectEvent>()

    /** Peer account hashes, keyed by peer device id in hex. */
    val accountHashMap = ConcurrentHashMap<String, ByteArray>()

    /**
     * deviceManagerLazy and trackerLazy are Lazy holders resolved when value is read, whereas
     * deviceManager is a delegate that resolves DeviceMgrWrapper on first property access.
     */
    val deviceManagerLazy = lazy(ConnectInfoResolver)
    val trackerLazy = lazy(EventUploaderResolver)
    val deviceManager by lazy(ConnectLogResolver)

    /**
     * Set account state
     */
    fun setAccountState(fixedAddress: String) {
        Logger2.info(TAG, "set accountInfo...")
        val fullProcessConnectEvent: FullProcessConnectEvent? = accountInfoMap.get(fixedAddress)
        if (fullProcessConnectEvent != null) {
            // Overwrites any prior value with 2, so repeated calls leave the record unchanged.
            fullProcessConnectEvent.accountInfo = 2
        } else {
            Logger2.warning(TAG, "setAccountInfo, key not exist")
        }
    }

    /**
     * Report connect error reason and sync to bluetooth_process system app
     */
    fun reportErrorReason(errorReason: Int, fixedAddress: String) {
        Logger2.info(TAG, "set error reason...")
        val fullProcessConnectEvent = accountInfoMap.get(fixedAddress)
        // A random UUID loses its hyphens (36 chars become 32 hex digits) and is cut to the first
        // 16; one is generated even when no record exists.
        val relatedId = UUID.randomUUID().toString().replace("-", "").substring(0, 16)
        if (fullProcessConnectEvent != null) {
            // The error code is stored in retryCount, and the same relatedId goes both into the
            // record and into the broadcast so the two can be matched.
            fullProcessConnectEvent.retryCount = errorReason
            fullProcessConnectEvent.relatedId = relatedId
            val appContext = AppContextHolder.getAppContext()
            val deviceState = fullProcessConnectEvent.deviceName
            val mBluetoothManager =
                appContext.getSystemService(BluetoothManager::class.java)
            // When getSystemService returns null, nothing is sent and no warning is logged.
            if (mBluetoothManager != null) {
                /** If bluetooth adapter state is off,
                 * there is no need to sync fail reason to bluetooth process system app  */
                if (!mBluetoothManager.getAdapter().isEnabled()) {
                    Logger2.warning(
                        "SyncStatistics",
                        "bluetooth state is off, no need sync fail reason"
                    )
                } else {
                    // setPackage makes the broadcast explicit to the Bluetooth app, and the
                    // permission argument restricts delivery to receivers holding BLUETOOTH.
                    val intent = Intent("com.heytap.accessory.broadcast.BT_FAIL_EVENT")
                    intent.setPackage("com.android.bluetooth")
                    intent.putExtra("packageName", appContext.getPackageName())
                    intent.putExtra("targetDeviceAddress", fullProcessConnectEvent.address)
                    intent.putExtra("targetDeviceName", deviceState)
                    intent.putExtra("connectType", fullProcessConnectEvent.connectType)
                    intent.putExtra("relatedId", relatedId)
                    intent.putExtra("errorCode", errorReason)
                    appContext.sendBroadcast(intent, "android.permission.BLUETOOTH")
                    Logger2.warning(
                        "SyncStatistics",
                        "Broadcast send to bluetooth state is done."
                    )
                }
            }
        } else {
            Logger2.warning(TAG, "setErrorReason, key not exist")
        }
    }

    /**
     * Each resolver throws DefinitionException if the type is not registered; because Kotlin lazy
     * does not cache a thrown exception, the next access retries the lookup.
     */
    private object ConnectInfoResolver : () -> DisplayDeviceManager {
        override fun invoke(): DisplayDeviceManager =
            ServiceContainer.container.registry.find(DisplayDeviceManager::class.java)
                ?: throw DefinitionException("can not resolve class: " + DisplayDeviceManager::class.java.name)
    }

    private object EventUploaderResolver : () -> StatisticsTracker {
        override fun invoke(): StatisticsTracker =
            ServiceContainer.container.registry.find(StatisticsTracker::class.java)
                ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
    }

    private object ConnectLogResolver : () -> DeviceMgrWrapper {
        override fun invoke(): DeviceMgrWrapper =
            ServiceContainer.container.registry.find(DeviceMgrWrapper::class.java)
                ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }
}
