/*
 * Keeps one app-wide binding to an advanced scan plugin service and drives its scanning.
 * bindPluginService binds to a service in the app's own package, and the ServiceConnection stores
 * the IAdvancedPlugin proxy in plugin and fires onInited on each callback queued by initPlugin
 * that has not yet been notified. Callers go through initPlugin first and then use
 * registerPluginCallback, startScans or stopWifiScanWithConditions, which forward to the plugin
 * and log remote failures. startWifiSeparateScan chains this whole sequence behind a plugin-file
 * check and a home-scene check. release stops the plugin, unbinds and clears the queue.
 */
package com.heytap.accessory.discovery.plugin.v2

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.heytap.accessory.discovery.plugin.v2.sevice.IAdvancedCallback
import com.heytap.accessory.discovery.plugin.v2.sevice.IAdvancedPlugin
import com.heytap.accessory.discovery.scan.scanner.ScanStateManager
import i3.AppStorage
import k3.HomeSceneChecker
import applog.AppLog
import appcontext.AppContext
import x3.ScanGate
import java.io.File

class HeythingsPluginManager private constructor(private val context: Context) {
    companion object {
        /**
         * Built once when the companion is initialised, using the context from AppContext, so
         * every caller shares one plugin binding and one callback queue.
         */
        val instance = HeythingsPluginManager( AppContext.getContext())
        val tag: String = HeythingsPluginManager::class.java.simpleName + " - " + "pluginV2Track"
    }
    /**
     * Callbacks waiting for the service connection. Every access happens inside
     * synchronized(pendingCallbacks). Entries remain after they are notified and are removed only
     * by release.
     */
    private val pendingCallbacks: HashSet<PendingCallback> = HashSet()

    /**
     * Binder proxy for the connected service. It is null before the first connection, after a
     * disconnect and after release.
     */
    private var plugin: IAdvancedPlugin? = null

    /**
     * Each private wrapper below makes one plugin call, logs any exception, including a
     * RemoteException from a dead binder, and returns. Scan control therefore never throws to its
     * caller.
     */
    private fun releasePlugin() {
        try {
            plugin?.stopScan()
        } catch (e: Exception) {
            AppLog.warn(tag, "releasePlugin exception: " + e.message)
        }
    }

    private fun startLanScan() {
        AppLog.info(tag, "startPluginLanScan")
        try {
            plugin?.resumeScan()
        } catch (e: Exception) {
            AppLog.warn(tag, "startPluginLanScan exception: " + e.message)
        }
    }

    private fun startWifiScan() {
        AppLog.info(tag, "startPluginWifiScan")
        try {
            plugin?.resetScan()
        } catch (e: Exception) {
            AppLog.warn(tag, "startPluginWifiScan exception: " + e.message)
        }
    }

    private fun stopLanScan() {
        AppLog.info(tag, "stopPluginLanScan")
        try {
            plugin?.release()
        } catch (e: Exception) {
            AppLog.warn(tag, "stopPluginLanScan exception: " + e.message)
        }
    }

    private fun stopWifiScan() {
        AppLog.info(tag, "stopPluginWifiScan")
        try {
            plugin?.pauseScan()
        } catch (e: Exception) {
            AppLog.warn(tag, "stopPluginWifiScan exception: " + e.message)
        }
    }

    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // asInterface wraps the raw binder in a proxy. The pending set is then walked under
            // its lock.
            plugin = IAdvancedPlugin.Stub.asInterface(service)
            AppLog.info(tag, "bind success")
            synchronized(pendingCallbacks) {
                if (pendingCallbacks.isNotEmpty()) {
                    for (pending in pendingCallbacks) {
                        // The initialized flag makes each queued callback receive onInited at most
                        // once, even if the service reconnects and this method runs again.
                        if (!pending.initialized) {
                            pending.initialized = true
                            pending.callback.onInited()
                        }
                    }

                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            AppLog.warn(tag, "service  disconnected for other questions")
            // Rebinds only while ScanStateManager.currentState() returns 1. Otherwise plugin stays
            // null until the next initPlugin.
            plugin = null
            try {
                if (ScanStateManager.currentState() == 1) {
                    bindPluginService()
                }
            } catch (e: Exception) {
                AppLog.warn(tag, "uninstall exception is ${e.message}")
            }
        }

    }

    /**
     * Pairs a queued callback with whether onInited has already been delivered to it.
     */
    class PendingCallback(var initialized : Boolean, val callback: PluginCallback){

    }

    fun bindPluginService(): Boolean {
        val serviceIntent =
            Intent().setAction("com.heytap.accessory.plugin.v2.service.action.HEY_THINGS")
        // setPackage limits the intent to this app's own package, and BIND_AUTO_CREATE creates the
        // service if it is not running. A false result means no connection will be delivered.
        serviceIntent.setPackage(context.packageName)
        return context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)
    }

    fun isPluginFileExists(): Boolean {
        val file = File(PluginConfigs.getPluginPath())
        AppLog.info(tag, "file is exists " + file.exists())
        return file.exists()
    }
    fun getBleScanFilters(): MutableList<ScanFilter?> {
        var filters: MutableList<ScanFilter?>
        try {
            // With no plugin bound, the !! throws NullPointerException. The catch turns that into
            // an empty list, the same as for a remote failure.
            filters = plugin?.scanFilters!!
        } catch (e: Exception) {
            AppLog.warn(tag, "getBleScanFilters exception: " + e.message)
            filters = mutableListOf()
        }
        return filters
    }

    @Throws(RemoteException::class)
    fun getPluginVersion(): Int {
        // Returns the plugin's status value only while the binder is alive, otherwise 0. A
        // RemoteException from the status call is passed to the caller.
        return if (isPluginAlive()) plugin?.status!! else 0

    }

    fun initPlugin(callback: PluginCallback) {
        // A live binder means the service is already connected, so the callback runs immediately
        // and nothing is queued.
        plugin?.let {

            if ( it.asBinder().isBinderAlive) {
                callback.onInited()
                return
            }
        }

        synchronized(pendingCallbacks) {
            // Queued before binding so that onServiceConnected, which arrives later, can find it.
            // If the bind fails, onReleased is called at once.
            pendingCallbacks.add(PendingCallback(false, callback))
        }
        if (!bindPluginService()) {
            AppLog.warn(tag, "bind service failed")
            callback.onReleased()
        }
    }

    fun isAdvancedProtocol(scanResult: ScanResult?): Boolean {
        return try {
            // A null plugin and a remote failure both end in the catch and report the result as
            // not matching.
            plugin?.matchScanResult(scanResult)!!
        } catch (e: Exception) {
            AppLog.warn(tag, "isAdvancedPluginProtocol exception: " + e.message)
            false
        }
    }
    fun isPluginAlive(): Boolean  {
        // The binder check also catches a proxy whose remote process has died before
        // onServiceDisconnected has cleared plugin.
        return plugin != null && plugin?.asBinder()?.isBinderAlive!!
    }

    fun registerPluginCallback(callback: IAdvancedCallback.Stub) {
        try {
            plugin?.registerCallback(callback)
        } catch (e: Exception) {
            AppLog.warn(tag, "registerPluginCallback exception: " + e.message)
        }
    }

    fun release() {
        // Does nothing while no live plugin is held. Otherwise it stops the plugin scan, unbinds,
        // clears plugin and drops all queued callbacks, so a later initPlugin starts fresh.
        if (isPluginAlive()) {
            releasePlugin()
            try {
                context.unbindService(connection)
            } catch (e: Exception) {
                AppLog.warn(tag, "release heythings exception is - " + e.message)
            }
            plugin = null
            synchronized(pendingCallbacks) {
                pendingCallbacks.clear()
            }
        }
    }

    fun startScans() {
        // Calls resetScan and then resumeScan on the plugin, in that order.
        startWifiScan()
        startLanScan()
    }

    fun startWifiSeparateScan() {
        // Continues only when the file at PluginConfigs.getPluginPath() exists and the home-scene
        // check reports being at home. Otherwise nothing happens and no callback reports it.
        if (isPluginFileExists()) {
            // 獲取應用 Context
            val appContext = AppContext.getContext()

            // 檢查家庭場景
            HomeSceneChecker.check(appContext, true, object : HomeSceneChecker.Callback {
                override fun checkHomeScene(isAtHome: Boolean) {
                    if (isAtHome) {
                        AppLog.info(tag, "isHome is ok ,check other scenes")
                        initPlugin(object : PluginCallback {
                            override fun onInited() {
                                // While ScanGate.isBlocked is set, no cancel callback is
                                // registered, but the scans below still start.
                                if (!ScanGate.isBlocked) {
                                    registerPluginCallback(object : IAdvancedCallback.Stub() {
                                        override fun cancelScan() {
                                            // Lets the plugin cancel the app's current scan
                                            // through the shared scan controller.
                                            AppStorage.scanController().cancelScan()
                                        }
                                    })
                                }
                                startScans()
                            }

                            override fun onReleased() {
                                // Reached only when initPlugin finds that bindService returned
                                // false.
                                AppLog.warn(tag, "init fail, release")
                            }
                        })

                    }
                }
            })
        }
    }

    fun stopWifiScanWithConditions() {
        AppLog.info(tag, "stopWifiScanWithConditions")
        // Skipped entirely when no live plugin is held. Otherwise it pauses the plugin scan and
        // then calls the plugin's release method.
        if (isPluginAlive()) {
            stopWifiScan()
            stopLanScan()
        }
    }

}
