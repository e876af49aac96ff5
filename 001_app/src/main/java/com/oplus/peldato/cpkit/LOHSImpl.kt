/*
 * Hooks local-only hotspot events into native code. registerSoftApCallback finds the hidden
 * WifiManager registration method by reflection and builds a dynamic proxy of the SoftApCallback
 * interface. Every call on that proxy goes to a LohsCallbackHandler bound to this object, and the
 * proxy is registered on the main executor. The two external functions are the native entry points
 * for state and client-list updates, and SoftAPClient carries each client's MAC address to them.
 */
package com.oplus.peldato.cpkit

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import di.definition.DefinitionException
import app.di3.ServiceContainer
import java.lang.reflect.Proxy
import java.util.concurrent.Executor
import log2.AppCoreLog
import androidx.annotation.Keep
import wifi5.LohsCallbackHandler

class LOHSImpl {


    companion object {
        @Keep
        data class SoftAPClient(val mac_address: String)

        @JvmStatic
        external fun invokeStateCallbackLOHSStateChanged(state: Int, reason: Int)

        @JvmStatic
        external fun invokeStateCallbackLOHSConnectedClientsChanged(clients: ArrayList<out SoftAPClient>)
    }

 
    // Resolved from the service container; fails if no Context is registered
    val contextLazy = lazy {
        ServiceContainer.instance.scope.registry.getOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }


    /**
     * 反射方式注册SoftApCallback
     */
    @SuppressLint("PrivateApi")
    fun registerSoftApCallback() {
        AppCoreLog.logInfoTagged("LOHSImpl", "stateCallbackLOHS")
        // This line sits outside the try, so a missing Context or Wi-Fi service propagates as its
        // own exception, not as the wrapped RuntimeException.
        val wifiManager = contextLazy.value.getSystemService(Context.WIFI_SERVICE) as WifiManager
        try {
            // getDeclaredMethod needs the exact parameter types; a missing method or nested class
            // raises NoSuchMethodException or ClassNotFoundException, which the catch handles.
            val method = WifiManager::class.java.getDeclaredMethod(
                "registerLocalOnlyHotspotSoftApCallback",
                Executor::class.java,
                Class.forName("android.net.wifi.WifiManager\$SoftApCallback")
            )
            val softApCallbackClass = Class.forName("android.net.wifi.WifiManager\$SoftApCallback")
            // A Proxy is used because SoftApCallback cannot be named at compile time; each
            // interface method invocation is dispatched to the handler's invoke.
            val softApCallback = Proxy.newProxyInstance(
                softApCallbackClass.classLoader,
                arrayOf(softApCallbackClass),
                LohsCallbackHandler(this, 0)
            )
            // Passing mainExecutor makes the platform deliver the callbacks on the main thread.
            method.invoke(wifiManager, contextLazy.value.mainExecutor, softApCallback)
            AppCoreLog.logInfoTagged("LOHSImpl", "Successfully registered SoftApCallback via reflection")
        } catch (e: Exception) {
            e.printStackTrace()
            // Rethrowing keeps the original cause, so the caller sees the failed registration and
            // does not run on without callbacks.
            throw RuntimeException("Failed to register SoftApCallback via reflection", e)
        }
    }
}
