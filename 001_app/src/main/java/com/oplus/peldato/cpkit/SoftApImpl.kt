/*
 * Registers a soft AP (hotspot) callback with the platform WifiManager through reflection, because
 * both the callback interface and the register method are looked up by name at runtime. A Context
 * from the service container feeds the WifiManager, which in turn feeds the wrapper.
 * registerCallback builds a dynamic proxy for the callback interface and tries both argument
 * orders of registerSoftApCallback. If the interface class cannot be found, it falls back to a
 * method on the wrapper and only logs failures there; other failures are logged and rethrown. The
 * two external functions are implemented in native code.
 */
package com.oplus.peldato.cpkit

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import androidx.annotation.Keep
import app.codec.CommonUtils
import app.di3.ServiceContainer
import kotlin.Function0
import com.oplus.wrapper.net.wifi.WifiManager as WifiManagerWrapper
import di.definition.DefinitionException
import log2.AppCoreLog
import java.lang.reflect.Proxy
import java.util.concurrent.Executor

class SoftApImpl {

    private val contextLazy = CommonUtils.lazyInit(ContextProvider)

    /**
     * The cast is needed because ContextProvider is typed to return Any.
     */
    private val wifiManagerLazy = CommonUtils.lazyInit {
        (contextLazy.value as Context).getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    private val wrapperLazy = CommonUtils.lazyInit {
        WifiManagerWrapper(wifiManagerLazy.value)
    }
    /**
     * Holds the proxy created by registerCallback; it stays null until registration reaches that
     * step.
     */
    private var softApCallback: Any? = null
    var isListening: Boolean = false

    fun getWrapper() = wrapperLazy.value

    companion object {
        @JvmStatic
        external fun invokeStateCallbackSoftAPStateChanged(state: Int, reason: Int)

        @JvmStatic
        external fun invokeStateCallbackSoftAPFreqChanged(freq: Int)

        fun createSoftApCallbackProxy(): Any {
            return try {
                // Proxy.newProxyInstance only accepts interfaces, so the nested SoftApCallback
                // interface is loaded by name and its own class loader is used.
                val callbackClass = Class.forName("android.net.wifi.WifiManager\$SoftApCallback")
                val classLoader = callbackClass.classLoader
                val interfaces = arrayOf(callbackClass)
                Proxy.newProxyInstance(
                    classLoader,
                    interfaces,
                    SoftApCallbackHandler()
                )
            } catch (e: Exception) {
                AppCoreLog.logErrorWithException("SoftApImpl", "Failed to create SoftApCallback proxy", e)
                // Rethrowing lets the catch blocks in registerCallback see the original exception
                // type.
                throw e
            }
        }

        @Keep
        data class SoftAPClient(
            val mac_address: String
        )
    }

    @SuppressLint("PrivateApi")
    fun registerCallback() {
        try {
            // getMainExecutor runs submitted tasks on the main thread, so callback events are
            // delivered there.
            val mainExecutor = (contextLazy.value as Context).mainExecutor
            val callbackClass = Class.forName("android.net.wifi.WifiManager\$SoftApCallback")

            softApCallback = createSoftApCallbackProxy()

            softApCallback?.let { callback ->
                // The parameter order of registerSoftApCallback differs between platform versions
                val registerMethod = try {
                    // getMethod throws NoSuchMethodException when this signature is absent. If the
                    // second lookup also fails, the exception reaches the general catch below and
                    // is rethrown.
                    wifiManagerLazy.value.javaClass.getMethod(
                        "registerSoftApCallback", 
                        callbackClass, 
                        Executor::class.java
                    )
                } catch (e: NoSuchMethodException) {
                    wifiManagerLazy.value.javaClass.getMethod(
                        "registerSoftApCallback", 
                        Executor::class.java, 
                        callbackClass
                    )
                }
                
                try {
                    // Method.invoke throws IllegalArgumentException when the arguments do not
                    // match the parameter types. When the executor-first lookup was the one that
                    // matched, this call fails and the swapped order is used.
                    registerMethod.invoke(wifiManagerLazy.value, callback, mainExecutor)
                } catch (e: IllegalArgumentException) {
                    registerMethod.invoke(wifiManagerLazy.value, mainExecutor, callback)
                }
                
                AppCoreLog.logInfoTagged("SoftApImpl", "Successfully registered SoftApCallback")
            }
        } catch (e: ClassNotFoundException) {
            // A ClassNotFoundException from Class.forName lands here, whether it comes from the
            // lookup above or is rethrown by createSoftApCallbackProxy.
            AppCoreLog.logErrorWithException("SoftApImpl", "SoftApCallback class not found, trying legacy approach", e)
            
            try {
                val wrapperClass = getWrapper().javaClass
                val dummyCallback = Any()
                
                // The parameters are Object and Executor, so any object can be passed. Errors in
                // this branch are logged but not rethrown.
                val legacyMethod = wrapperClass.getMethod(
                    "registerSoftApCallback",
                    Any::class.java,
                    Executor::class.java
                )
                
                legacyMethod.invoke(getWrapper(), dummyCallback, (contextLazy.value as Context).mainExecutor)
                AppCoreLog.logInfoTagged("SoftApImpl", "Registered SoftApCallback using legacy method")
            } catch (e: NoSuchMethodException) {
                AppCoreLog.logErrorWithException("SoftApImpl", "Legacy registerSoftApCallback method not found", e)
            } catch (e: Exception) {
                AppCoreLog.logErrorWithException("SoftApImpl", "Failed to register SoftApCallback using legacy method", e)
            }
        } catch (e: Exception) {
            AppCoreLog.logErrorWithException("SoftApImpl", "Failed to register SoftApCallback", e)
            throw e
        }
    }

    /**
     * Resolves the Context from the service container registry. A missing definition throws
     * DefinitionException instead of returning null.
     */
    object ContextProvider : Function0<Any> {
        override fun invoke(): Any {
            return ServiceContainer.registry.definitions.getDefinition(Context::class.java)
                ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
        }
    }
}
