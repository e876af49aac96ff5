/*
 * Saves, restores and clears soft access point settings around a watched process. A SoftApConfig
 * parsed from JSON is either kept in memory as a backup or turned into a platform configuration.
 * That conversion uses reflection on the hidden SoftApConfiguration.Builder seeded with the
 * current configuration, and the result is applied after the AP is switched off. Shared state
 * lives in the companion: the switch flag, the saved backup, the monitor job and pid, and a
 * SharedPreferences file that clearApConfig wipes. linkToDeath and restoreApConfigAndSwitch both
 * wait two seconds before acting.
 */
package app.common

import android.app.ActivityManager
import android.content.Context
import android.net.wifi.SoftApConfiguration
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.logging2.ConnectionLog
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import di.definition.DefinitionException
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers

class SolleToProcessMonitor {
    /**
     * One controller is shared by every method, so all AP reads and writes go through the same
     * instance.
     */
    val apManager: WifiSoftApController = WifiSoftApController()

    suspend fun linkToDeath() {
        // If the coroutine is cancelled during the two-second delay, clearApConfig never runs.
        delay(2000L)
        clearApConfig()
    }

    // Copies the current soft AP configuration through the hidden Builder API and applies the given values
    public fun buildSoftApConfiguration(src: SoftApConfig?): SoftApConfiguration? {
        val originalConfig = apManager.getSoftApConfiguration()
        var softApConfig: SoftApConfiguration? = null
        // Without a current configuration or a source, nothing is built and null is returned.
        if (originalConfig != null && src != null) {
            var builderClass: Class<*>? = null
            // Only NoSuchMethodException is caught, leaving builder and builderClass null; a
            // missing Builder class or a failing constructor throws out of this method.
            val builder: Any? = try {
                val loadedClass = Class.forName(SoftApConfiguration::class.java.name + "\$Builder")
                builderClass = loadedClass
                val builderConstructor: Constructor<*>? = loadedClass.getConstructor(SoftApConfiguration::class.java)
                builderConstructor?.newInstance(originalConfig)
            } catch (e: NoSuchMethodException) {
                ConnectionLog.logConnectionErrorWithTag("SoftApConfigurationBuilder_iPhone", "init " + e + ".message")
                builderClass = null
                null
            }
            val shareKey = src.shareKey
            val chipType = src.chipType
            var band = 2
            if (builderClass != null) {
                // Each setter block catches only InvocationTargetException, thrown when the setter
                // itself fails; a NoSuchMethodException from getMethod is not caught.
                try {
                    val methodSetPassphrase: Method? =
                        builderClass.getMethod("setPassphrase", String::class.java, Int::class.javaPrimitiveType)
                    methodSetPassphrase?.invoke(builder, shareKey, chipType)
                } catch (e: InvocationTargetException) {
                    ConnectionLog.logConnectionErrorWithTag("SoftApConfigurationBuilder_iPhone", "setPassphrase " + e + ".message")
                }
            }
            val ssid = src.ssid
            // A null ssid leaves the SSID copied from the current configuration.
            if (ssid != null) {
                try {
                    val methodSetSsid: Method? = builderClass?.getMethod("setSsid", String::class.java)
                    methodSetSsid?.invoke(builder, ssid)
                } catch (e: InvocationTargetException) {
                    ConnectionLog.logConnectionErrorWithTag("SoftApConfigurationBuilder_iPhone", "setSsid " + e + ".message")
                }
            }
            val apBand = src.apBand
            // Band values: apBand 1 gives 2, apBand 2 gives 4, and anything else, including the
            // default -1, gives 1.
            if (apBand != 1) {
                band = if (apBand != 2) 1 else 4
            }
            try {
                val methodSetBand: Method? = builderClass?.getMethod("setBand", Int::class.javaPrimitiveType)
                methodSetBand?.invoke(builder, band)
            } catch (e: InvocationTargetException) {
                ConnectionLog.logConnectionErrorWithTag("SoftApConfigurationBuilder_iPhone", "setPassphrase " + e + ".message")
            }
            val isHiddenSsid = src.isHiddenSsid
            try {
                val methodSetHiddenSsid: Method? = builderClass?.getMethod("setHiddenSsid", Boolean::class.javaPrimitiveType)
                // The hidden flag is always set, so the default false overrides whatever the
                // current configuration held.
                methodSetHiddenSsid?.invoke(builder, isHiddenSsid)
            } catch (e: InvocationTargetException) {
                ConnectionLog.logConnectionErrorWithTag("SoftApConfigurationBuilder_iPhone", "setHiddenSsid " + e + ".message")
            }
            try {
                // When the Builder could not be made, builderClass is null, every safe call was
                // skipped and null is returned.
                val buildMethod: Method? = builderClass?.getMethod("build")
                softApConfig = buildMethod?.invoke(builder) as SoftApConfiguration?
            } catch (e: InvocationTargetException) {
                ConnectionLog.logConnectionErrorWithTag("SoftApConfigurationBuilder_iPhone", "build " + e + ".message")
            }
        }
        return softApConfig
    }

    public fun restoreConfigFromLocal(jsonStr: String?, isBackUp: Boolean) {
        val apManager = this.apManager
        // A null or empty string is ignored without touching stored state or the AP.
        if (jsonStr != null && jsonStr.length != 0) {
            try {
                val src: SoftApConfig = Gson().fromJson(jsonStr, SoftApConfig::class.java)
                val configuration = buildSoftApConfiguration(src)
                if (configuration != null) {
                    // A backup stores only the parsed source, and only if a configuration could be
                    // built from it; the AP is left untouched.
                    if (isBackUp) {
                        savedApConfig = src
                    } else {
                        if (apManager.isSoftApEnabled()) {
                            ConnectionLog.logConnectionWarningWithTag("SolleToProcessMonitor", "current is enabled , close ap first")
                            apManager.turnOffSoftAp()
                        }
                        apManager.setSoftApConfiguration(configuration)
                    }
                }
            } catch (e: JsonSyntaxException) {
                ConnectionLog.logConnectionErrorWithTag("SolleToProcessMonitor", "restoreConfigFromLocal, error " + e)
            }
        }
    }

    public suspend fun restoreApConfigAndSwitch() {
        delay(2000L)
        val apManager = this.apManager
        ConnectionLog.logConnectionWarningWithTag("WifiConfigurationManager", "turnOnSoftApSwitch")
        // After the delay, tethering is started with the fixed arguments 0 and false and a new
        // TetheringCallback.
        apManager.connectivityManager.startTethering(0, false, TetheringCallback())
    }

    /** The members above under the names the connection dispatcher calls them by. */
    val wifiConfigurationManager: WifiSoftApController
        get() = apManager

    fun parseApConfig(src: SoftApConfig?): SoftApConfiguration? = buildSoftApConfiguration(src)

    suspend fun restoreApSwitch() = restoreApConfigAndSwitch()

    fun restoreApConfig(jsonStr: String?, isBackUp: Boolean) = restoreConfigFromLocal(jsonStr, isBackUp)

    companion object {
        /** The pid of the watched process; 0 while none is watched. */
        @Volatile
        var monitoredPid: Int = 0

        /** apSwitchState as a flag: 1 is on. */
        var switchEnabled: Boolean
            get() = apSwitchState == 1
            set(value) {
                // Writing stores 1 or 0, and any stored value other than 1 reads as off.
                apSwitchState = if (value) 1 else 0
            }

        val savedConfig: SoftApConfig?
            get() = savedApConfig

        var restoreJob: Job?
            get() = monitorJob
            set(value) {
                monitorJob = value
            }

        fun appContext(): Context = getContext()

        fun clearLocal() = clearApConfig()

        // Volatile so that a write on one thread is seen by readers on others; clearApConfig
        // resets it to 0.
        @Volatile
        var apSwitchState: Int = 0
        // Set only by restoreConfigFromLocal in backup mode and cleared by clearApConfig.
        var savedApConfig: SoftApConfig? = null
        var isMonitoring: Boolean = false
        var monitorJob: Job? = null
        val instanceLazy: Lazy<SolleToProcessMonitor> = CommonUtils.lazySynchronized(ProcessMonitorFactory)
        // Dispatchers.Default is added last, so it replaces any dispatcher in the default scope
        // context.
        val scope: CoroutineScope = CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.Default)

        fun clearApConfig() {
            ConnectionLog.logConnectionErrorWithTag("SolleToProcessMonitor", "clearApConfigAndSwitch")
            apSwitchState = 0
            savedApConfig = null
            // apply writes the cleared preferences asynchronously, so the file may still hold old
            // values just after this returns.
            getContext().getSharedPreferences("SolleToProcessMonitor", Context.MODE_PRIVATE).edit().clear().apply()
        }

        fun getContext(): Context {
            return CommonUtils.lazyInit(ContextResolver).value as Context
        }

        fun isProcessRunning(pid: Int): Boolean {
            // Returns false when the process list is null, the pid is absent, or reading the list
            // throws; only a matching pid gives true.
            val systemService = getContext().getSystemService("activity")
            val manager = systemService as ActivityManager
            try {
                val runningAppProcesses: List<ActivityManager.RunningAppProcessInfo>? = manager.runningAppProcesses
                if (runningAppProcesses == null) {
                    ConnectionLog.logConnectionInfoWithTag("SolleToProcessMonitor", "isProcessRunning, list is null ")
                    return false
                }
                for (info in runningAppProcesses) {
                    if (info.pid == pid) {
                        ConnectionLog.logConnectionInfoWithTag("SolleToProcessMonitor", "isProcessRunning, true")
                        return true
                    }
                }
            } catch (e: Exception) {
                ConnectionLog.logConnectionInfoWithTag("SolleToProcessMonitor", "isProcessRunning error " + e)
            }
            ConnectionLog.logConnectionInfoWithTag("SolleToProcessMonitor", "isProcessRunning, false")
            return false
        }
    }

    object ProcessMonitorFactory : () -> SolleToProcessMonitor {
        /**
         * A function object so it can be handed to the lazy initializer; each invoke builds a new
         * monitor.
         */
        override fun invoke(): SolleToProcessMonitor {
            return SolleToProcessMonitor()
        }
    }

    object ContextResolver : () -> Any {
        override fun invoke(): Any {
            // Context is looked up in the default container's instance registry, and the error
            // message names the class that could not be resolved.
            val resolved = ServiceContainer.defaultInstance.registry.instanceRegistry.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
            return resolved
        }
    }
}
