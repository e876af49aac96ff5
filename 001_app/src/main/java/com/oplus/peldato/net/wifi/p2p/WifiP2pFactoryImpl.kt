/*
 * Creates the app's wrappers around Android Wi-Fi P2P framework objects and hands out config
 * builders. Each build method casts its untyped argument to the matching framework class and wraps
 * it. When given null, it wraps a freshly constructed default framework object instead.
 * buildManager fetches the system WifiP2pManager through a Context that is resolved lazily from
 * the service container. createConfigBuilder constructs WifiP2pConfig.Builder directly, while
 * createConfigBuilderByInvoke loads the same class by name and instantiates it reflectively; each
 * wraps the result in the matching P2pConfigImpl builder.
 */
package com.oplus.peldato.net.wifi.p2p

import android.content.Context
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.net.wifi.p2p.nsd.WifiP2pServiceInfo
import android.net.wifi.p2p.nsd.WifiP2pServiceRequest
import androidx.annotation.Keep
import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ServiceContainer
import di.definition.DefinitionException
import wifi.log.WifiLog
import app.wifip2p.P2pConnectionInfo
import app.wifip2p.P2pDevice
import app.wifip2p.P2pDeviceInfo
import app.wifip2p.P2pDeviceList
import app.wifip2p.P2pDeviceListInfo
import app.wifip2p.P2pGroup
import app.wifip2p.P2pGroupInfo
import app.wifip2p.P2pInfo
import app.wifip2p.WifiP2pManagerBridge
import app.wifip2p.WifiP2pManagerWrapper
import java.lang.reflect.InvocationTargetException

@Keep
class WifiP2pFactoryImpl : WifiP2pFactory {

    // Resolved from the service container on first use
    private val context: Context by lazy {
        // Resolution runs on the first access to context, which happens in buildManager; if the
        // container has no Context, DefinitionException is thrown then, not when the factory is
        // constructed.
        ServiceContainer.instance.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
    }

    /**
     * Builds a config.
     * @param value the value
     */
    override fun buildConfig(value: Any?): P2pConfig? {
        // Null yields a wrapper around a default WifiP2pConfig rather than null; a non-null value
        // of another type throws ClassCastException.
        if (value == null) {
            return P2pConfigImpl(WifiP2pConfig())
        }
        return P2pConfigImpl(value as WifiP2pConfig)
    }

    /**
     * Builds a device.
     * @param value the value
     */
    override fun buildDevice(value: Any?): P2pDeviceInfo? {
        // Same null-to-default rule as buildConfig, here with an empty WifiP2pDevice.
        if (value == null) {
            return P2pDevice(WifiP2pDevice())
        }
        return P2pDevice(value as WifiP2pDevice)
    }

    /**
     * Builds a device list.
     * @param value the value
     */
    override fun buildDeviceList(value: Any?): P2pDeviceListInfo? {
        // Same rule again: null becomes an empty WifiP2pDeviceList.
        if (value == null) {
            return P2pDeviceList(WifiP2pDeviceList())
        }
        return P2pDeviceList(value as WifiP2pDeviceList)
    }

    /**
     * Builds a group.
     * @param value the value
     */
    override fun buildGroup(value: Any?): P2pGroupInfo? {
        // Null becomes a default WifiP2pGroup, so callers always get a non-null P2pGroupInfo.
        if (value == null) {
            return P2pGroup(WifiP2pGroup())
        }
        return P2pGroup(value as WifiP2pGroup)
    }

    /**
     * Builds a info.
     * @param value the value
     */
    override fun buildInfo(value: Any?): P2pConnectionInfo? {
        // Null becomes a default WifiP2pInfo; any other type fails the cast.
        if (value == null) {
            return P2pInfo(WifiP2pInfo())
        }
        return P2pInfo(value as WifiP2pInfo)
    }

    /**
     * Builds a manager.
     */
    override fun buildManager(): WifiP2pManagerBridge {
        // The system service is cast without a check, and the wrapper receives both the context
        // and the manager.
        val manager = context.getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager
        return WifiP2pManagerWrapper(context, manager)
    }

    /**
     * Builds a service info.
     * @param value the value
     */
    fun buildServiceInfo(value: Any?): nsd.ServiceInfo? {
        // The argument must be a WifiP2pServiceInfo or the cast throws ClassCastException; the
        // returned ServiceInfo is constructed with no arguments.
        val framework = value as WifiP2pServiceInfo
        return serviceinfo.ServiceInfo()
    }

    /**
     * Builds a service request.
     * @param value the value
     */
    fun buildServiceRequest(value: Any?): nsd.ServiceRequest? {
        // The argument must be a WifiP2pServiceRequest or the cast throws; the returned
        // ServiceRequest is constructed with no arguments.
        val framework = value as WifiP2pServiceRequest
        return servicerequest.ServiceRequest()
    }

    /**
     * Creates a config builder.
     */
    override fun createConfigBuilder(): P2pConfig.ConfigBuilder? {
        // The constructor is called directly here. The catch clauses name reflective exception
        // types, so any other exception propagates to the caller.
        try {
            val frameworkBuilder = WifiP2pConfig.Builder()
            return P2pConfigImpl.FrameworkConfigBuilder(frameworkBuilder)
        } catch (e: NoSuchMethodException) {
            SharedSteps.logLookupFailure("create ConfigBuilder error, e:", e, TAG)
        } catch (e: IllegalAccessException) {
            WifiLog.logErrorWithTag(TAG, "create ConfigBuilder error, e:$e")
        } catch (e: InvocationTargetException) {
            WifiLog.logErrorWithTag(TAG, "create ConfigBuilder error, e:$e")
        }
        return null
    }

    /**
     * Creates a config builder by invoke.
     */
    override fun createConfigBuilderByInvoke(): P2pConfig.ConfigBuilder? {
        try {
            // createInvokeConfigBuilder returns null on its own failures, and
            // ReflectiveConfigBuilder accepts null, so this still returns a builder; in that case
            // its setters do nothing and build gives null.
            val frameworkBuilder = createInvokeConfigBuilder()
            return P2pConfigImpl.ReflectiveConfigBuilder(frameworkBuilder)
        } catch (e: NoSuchMethodException) {
            SharedSteps.logLookupFailure("create ConfigBuilder error, e:", e, TAG)
        } catch (e: IllegalAccessException) {
            WifiLog.logErrorWithTag(TAG, "create ConfigBuilder error, e:$e")
        } catch (e: InvocationTargetException) {
            WifiLog.logErrorWithTag(TAG, "create ConfigBuilder error, e:$e")
        }
        return null
    }

    /**
     * Creates a invoke config builder.
     */
    private fun createInvokeConfigBuilder(): Any? {
        return try {
            // Class.forName needs the binary name, with $ separating the nested Builder; the
            // declared no-argument constructor is then invoked.
            val clz = Class.forName(CLASS_NAME_WIFI_CONFIG_BUILDER)
            val constructor = clz.getDeclaredConstructor()

            constructor.newInstance()
        } catch (e: NoSuchMethodException) {
            SharedSteps.logLookupFailure("create invoked ConfigBuilder error, e:", e, TAG)
            return null
        } catch (e: IllegalAccessException) {
            WifiLog.logErrorWithTag(TAG, "create invoked ConfigBuilder error, e:$e")
            return null
        } catch (e: InvocationTargetException) {
            WifiLog.logErrorWithTag(TAG, "create invoked ConfigBuilder error, e:$e")
            return null
        } catch (e: ClassNotFoundException) {
            WifiLog.logErrorWithTag(TAG, "create invoked ConfigBuilder error, e:$e")
            return null
        } catch (e: InstantiationException) {
            WifiLog.logErrorWithTag(TAG, "create invoked ConfigBuilder error, e:$e")
            return null
        }
    }

    /**
     * Each exception type caught above is logged and mapped to null, so reflective creation never
     * throws for these cases.
     */
    companion object {

        /**
         * Log tag
         */
        private const val TAG = "WifiP2pFactoryImpl"

        /**
         * ConfigBuilder类名
         */
        private const val CLASS_NAME_WIFI_CONFIG_BUILDER = "android.net.wifi.p2p.WifiP2pConfig\$Builder"
    }
}
