/*
 * Serves as the InvocationHandler behind a dynamic proxy for soft-AP callbacks. A nonzero kind
 * forwards every call to a ProxyDispatcher. With kind 0, the target is a LOHSImpl, and two
 * callback methods are matched by name and relayed to its static state callbacks. Handled calls
 * return Unit, and any other method is logged and returns null.
 */
package wifi5

import android.net.MacAddress
import android.net.wifi.WifiManager
import com.oplus.peldato.cpkit.LOHSImpl
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import log2.AppCoreLog
import proxy.ProxyDispatcher

internal class LohsCallbackHandler(private val target: Any, private val kind: Int) : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method, args: Array<out Any>?): Any? {
        // The target's cast depends on kind, so kind must agree with the object passed in.
        if (kind != 0) {
            return (target as ProxyDispatcher).dispatch(method, args)
        }
        val impl = target as LOHSImpl
        return when {
            method.name == "onStateChanged" -> {
                AppCoreLog.logInfoTagged(
                    "LOHSImpl",
                    "softApCallbackClass onStateChanged"
                )

                // The state is read fresh from the system WifiManager through the wrapper instead
                // of from the callback arguments, and it is forwarded with 0 as the second
                // argument.
                val wifiManager = impl.contextLazy.value.getSystemService("wifi") as WifiManager
                val wrappedManager = com.oplus.wrapper.net.wifi.WifiManager(wifiManager)
                val state = wrappedManager.wifiApState
                AppCoreLog.logInfoTagged(
                    "LOHSImpl",
                    "invokeStateCallbackLOHSStateChanged state=$state"
                )
                LOHSImpl.invokeStateCallbackLOHSStateChanged(state, 0)
                Unit
            }

            method.name == "onConnectedClientsChanged" -> {
                // Method to get list of connected clients.
                AppCoreLog.logInfoTagged(
                    "LOHSImpl",
                    "softApCallbackClass onConnectedClientsChanged"
                )

                // The first argument is taken as the client list. A non-list or missing argument
                // gives null, which the map below carries through as null.
                val clientsList = args?.get(0) as? List<*>
                val wifiClient = Class.forName("android.net.wifi.WifiClient")

                try {
                    // WifiClient is reached by reflection, and getMacAddress is looked up once and
                    // reused for every client.
                    val getMac = wifiClient.getDeclaredMethod("getMacAddress")
                    val macAddressList = clientsList?.map {
                        val macAddress = getMac.invoke(it) as? MacAddress
                        // A client whose MAC comes back null or non-MacAddress is still reported,
                        // with an empty address string.
                        LOHSImpl.Companion.SoftAPClient(macAddress?.toString() ?: "")
                    }

                    LOHSImpl.invokeStateCallbackLOHSConnectedClientsChanged(
                        macAddressList as ArrayList<out LOHSImpl.Companion.SoftAPClient>
                    )
                } catch (e: Exception) {
                    AppCoreLog.logErrorTagged(
                        "LOHSImpl",
                        "Failed to reflect WifiClient and getMacAddress: ${e.message}"
                    )
                }
                Unit
            }

            else -> {
                AppCoreLog.logInfoTagged("LOHSImpl", "Unhandled method: ${method.name}")
                null
            }
        }
    }
}
