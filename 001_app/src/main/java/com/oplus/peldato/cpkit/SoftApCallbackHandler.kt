package com.oplus.peldato.cpkit

import android.net.wifi.SoftApInfo
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import log2.AppCoreLog

/**
 * Answers the calls on the hidden WifiManager.SoftApCallback proxy that SoftApImpl registers: a state
 * change and a new frequency go to the native side; other callback methods are only logged.
 */
internal class SoftApCallbackHandler : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any? {
        if (method.declaringClass == Any::class.java) {
            return method.invoke(this, *(args ?: emptyArray()))
        }
        val first = args?.getOrNull(0)
        when {
            method.name == "onStateChanged" && args?.size == 2 -> {
                AppCoreLog.logInfoTagged("SoftApImpl", "onStateChanged state=$first reason=${args[1]}")
                SoftApImpl.invokeStateCallbackSoftAPStateChanged(first as Int, args[1] as Int)
            }

            method.name == "onInfoChanged" && first is SoftApInfo -> {
                AppCoreLog.logInfoTagged("SoftApImpl", "onInfoChanged frequency=${first.frequency}")
                SoftApImpl.invokeStateCallbackSoftAPFreqChanged(first.frequency)
            }

            else -> AppCoreLog.logInfoTagged("SoftApImpl", "Unhandled method: ${method.name}")
        }
        return null
    }
}
