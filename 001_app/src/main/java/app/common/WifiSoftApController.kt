/*
 * Controls the device's Wi-Fi hotspot through wrapped platform connectivity and Wi-Fi managers,
 * both built from WifiExtension's context when the controller is constructed. Stopping tethering
 * and reading or writing the hotspot configuration each log a warning under the
 * WifiConfigurationManager tag. These methods catch every Throwable, so failures are logged and
 * not thrown to callers, and a failed read returns null. isSoftApEnabled has no such guard, so its
 * errors reach the caller.
 */
package app.common

import android.content.Context
import android.net.wifi.SoftApConfiguration
import app.logging2.ConnectionLog
import app.wifi.WifiExtension
import com.oplus.wrapper.net.ConnectivityManager
import com.oplus.wrapper.net.wifi.WifiManager

class WifiSoftApController {
    /**
     * as? yields null if the service is not a ConnectivityManager, and that null is passed into
     * the wrapper instead of failing here.
     */
    internal val connectivityManager = ConnectivityManager(
        WifiExtension.context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as? android.net.ConnectivityManager)
    /**
     * This cast has no null fallback, so construction throws if the Wi-Fi service is unavailable.
     */
    private val wifiManager =
        WifiManager(WifiExtension.context.getSystemService(Context.WIFI_SERVICE) as android.net.wifi.WifiManager)

    /** turnOffSoftAp under the name the connection dispatcher calls. */
    fun closeSoftAp() = turnOffSoftAp()

    fun turnOffSoftAp() {
        try {
            ConnectionLog.logConnectionWarningWithTag(
                "WifiConfigurationManager",
                "turnOffSoftApSwitch"
            )
            connectivityManager.stopTethering(0)
        } catch (error: NoSuchMethodException) {
            ConnectionLog.logConnectionErrorWithTag(
                "WifiConfigurationManager",
                "turnOffSoftApSwitch. no such method error, e:$error"
            )
        } catch (error: SecurityException) {
            ConnectionLog.logConnectionErrorWithTag(
                "WifiConfigurationManager",
                "turnOffSoftApSwitch, security error, e:$error"
            )
        } catch (error: Throwable) {
            ConnectionLog.logConnectionErrorWithTag(
                "WifiConfigurationManager",
                "turnOffSoftApSwitch, throwable, th:$error"
            )
        }
    }

    fun isSoftApEnabled(): Boolean {
        WifiExtension.context
        val state = wifiManager.getWifiApState()
        // Only states 12 and 13 count as enabled; any other value returns false.
        return state == 13 || state == 12
    }

    fun getSoftApConfiguration(): SoftApConfiguration? {
        return try {
            // The warning is logged only after the call returns, so it marks a completed read.
            val configuration = wifiManager.getSoftApConfiguration()
            ConnectionLog.logConnectionWarningWithTag(
                "WifiConfigurationManager",
                "getSoftApWifiConfig, get soft ap configuration"
            )
            configuration
        } catch (error: NoSuchMethodException) {
            ConnectionLog.logConnectionErrorWithTag(
                "WifiConfigurationManager",
                "getSoftApWifiConfig. no such method error, e:$error"
            )
            // Every failure path returns null, so callers cannot tell a missing method from a
            // permission error except through the log.
            null
        } catch (error: SecurityException) {
            ConnectionLog.logConnectionErrorWithTag(
                "WifiConfigurationManager",
                "getSoftApWifiConfig, security error, e:$error"
            )
            null
        } catch (error: Throwable) {
            ConnectionLog.logConnectionErrorWithTag(
                "WifiConfigurationManager",
                "getSoftApWifiConfig, throwable, th:$error"
            )
            null
        }
    }

    fun setSoftApConfiguration(configuration: SoftApConfiguration?) {
        // A null configuration is ignored with no logging and no platform call.
        if (configuration == null) {
            return
        }
        try {
            ConnectionLog.logConnectionWarningWithTag(
                "WifiConfigurationManager",
                "setSoftApConfiguration"
            )
            // Errors are caught below, so callers get no signal of whether the write took effect.
            wifiManager.setSoftApConfiguration(configuration)
        } catch (error: NoSuchMethodException) {
            ConnectionLog.logConnectionErrorWithTag(
                "WifiConfigurationManager",
                "setSoftApConfiguration. no such method error, e:$error"
            )
        } catch (error: SecurityException) {
            ConnectionLog.logConnectionErrorWithTag(
                "WifiConfigurationManager",
                "setSoftApConfiguration, security error, e:$error"
            )
        } catch (error: Throwable) {
            ConnectionLog.logConnectionErrorWithTag(
                "WifiConfigurationManager",
                "setSoftApConfiguration, throwable, th:$error"
            )
        }
    }

}
