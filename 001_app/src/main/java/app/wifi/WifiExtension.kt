/*
 * Static helpers that read and change Wi-Fi and location state through a manager created by a
 * WifiFactory from the service container. Actions first pass hasWifiPermissions, which resolves a
 * Context and checks two runtime permissions. Each method builds its lazyInit inside the call, so
 * it resolves the factory again on every call. A null manager makes queries return false and
 * actions do nothing. Only isWifiEnabled keeps state, in wifiEnabledCache.
 */
package app.wifi

import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Process
import androidx.annotation.RequiresApi
import app.codec.CommonUtils
import app.common.NetworkManagerFactoryResolver
import app.di3.ServiceContainer
import com.oplus.peldato.net.NetFactory
import com.oplus.peldato.net.wifi.WifiFactory
import di.definition.DefinitionException
import logging.Logger2
import logging2.LogLevel2
import java.util.concurrent.atomic.AtomicBoolean

object WifiExtension {
    val inProgress = AtomicBoolean(false)
    /**
     * Null means not yet read; once true or false it is kept, but a null manager leaves it null so
     * the next call retries.
     */
    var wifiEnabledCache: Boolean? = null

    /**
     * Wi-Fi is switched on whenever isWifiConnected is false, even if it is already on but not
     * connected. Location is enabled for the calling user only when it is off. Any exception from
     * these steps is caught and logged at ERROR.
     */
    @RequiresApi(28)
    @JvmStatic
    fun enableWifiAndLocation(context: Context) {
        if (!hasWifiPermissions()) {
            Logger2.warn("WifiExtension", "setWifiAndLocationEnabled failed, permission isn't accept")
            return
        }
        try {
            val wifiConnected = isWifiConnected()
            // A null service makes this cast throw, and the catch below logs it.
            val locationManager = context.getSystemService("location") as LocationManager
            val isLocationEnabled = locationManager.isLocationEnabled()
            if (!wifiConnected) {
                enableWifiSwitch()
            }
            if (!isLocationEnabled) {
                com.oplus.wrapper.location.LocationManager(locationManager)
                    .setLocationEnabledForUser(true, Process.myUserHandle())
            }
        } catch (e: Exception) {
            // A null message is logged as an empty string.
            val exceptionMessage = e.message ?: ""
            val logger = ServiceContainer.logger
            logger.log(LogLevel2.ERROR, "PTC.DOMAIN.WifiExtension", exceptionMessage)
        }
    }

    @JvmStatic
    fun enableWifiSwitch() {
        Logger2.info("WifiExtension", "enableWiFiSwitch")
        // Checked again because this method is also public and callable on its own.
        if (!hasWifiPermissions()) {
            Logger2.warn("WifiExtension", "setWifiEnabled failed, permission isn't accept")
            return
        }
        val factory = CommonUtils.lazyInit {
            ServiceContainer.resolver.registry.resolve(WifiFactory::class.java)
                ?: throw DefinitionException("can not resolve class: " + WifiFactory::class.java.name)
        }.value
        val manager = factory.createManager()
        manager?.setWifiEnabled(true)
    }

    /**
     * Resolved again on every read, because the lazyInit is created inside the getter.
     */
    val context: Context
        get() {
            val factory = CommonUtils.lazyInit {
                ServiceContainer.resolver.registry.resolve(
                    Context::class.java
                )
                    ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
            }
            return factory.value
        }

    /**
     * Returns the manager's isSoftApEnabled, read once and cached; a null answer reads as false.
     */
    @JvmStatic
    fun isWifiEnabled(): Boolean {
            if (wifiEnabledCache == null) {
                val factory = CommonUtils.lazyInit {
                    ServiceContainer.resolver.registry.resolve(
                        WifiFactory::class.java
                    )
                        ?: throw DefinitionException("can not resolve class: " + WifiFactory::class.java.name)
                }
                val manager = factory.value.createManager()
                wifiEnabledCache = manager?.isSoftApEnabled
            }
            return wifiEnabledCache == true
        }

    /**
     * Both checks always run, so each missing permission is logged; the result is true only when
     * neither is denied.
     */
    fun hasWifiPermissions(): Boolean {
        val context: Context = this.context
        var hasPermission = true
        if (context.checkSelfPermission("android.permission.NEARBY_WIFI_DEVICES") == PackageManager.PERMISSION_DENIED) {
            Logger2.notice("WifiExtension", "Lack of runtime permission: NEARBY_WIFI_DEVICES")
            hasPermission = false
        }
        if (context.checkSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_DENIED) {
            Logger2.notice("WifiExtension", "Lack of runtime permission: ACCESS_WIFI_STATE")
            hasPermission = false
        }
        return hasPermission
    }

    /**
     * The resolver's value is cast to NetFactory, so any other type throws here. A null manager or
     * a non-true answer gives false.
     */
    val isFeatureEnabled: Boolean
        get() {
            return (CommonUtils.lazyInit(
                NetworkManagerFactoryResolver
            )
                .value as NetFactory).createManager()?.hasWifiInternet() == true
        }

    @JvmStatic
    fun isWifiConnected(): Boolean {
        val factory = CommonUtils.lazyInit {
            ServiceContainer.resolver.registry.resolve(WifiFactory::class.java)
                ?: throw DefinitionException("can not resolve class: " + WifiFactory::class.java.name)
        }
        val manager = factory.value.createManager()
        return manager?.isConnected == true
    }
}
