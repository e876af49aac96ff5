/*
 * Keeps a service bound for a minute after the last intent for each action. dispatch keeps one
 * RaisePriorityProxy per intent action in a shared map and creates it on first use. scheduleStop
 * binds with BIND_AUTO_CREATE unless the proxy is already bound. It then starts a coroutine that
 * unbinds once the delay has passed. Each new call cancels the pending unbind, so the binding
 * lasts until one minute after the most recent intent.
 */
package servicepriority

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import app.common.CommonHelper
import di.definition.DefinitionException
import app.di3.ServiceContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.Logger2
import java.util.concurrent.ConcurrentHashMap

class ServicePriorityProcessor {
    @Synchronized
    fun dispatch(intent: Intent) {
        // The action is the map key, so intents with the same action share one proxy and one
        // binding even when their other fields differ.
        val uniqueKey = intent.action
        if (uniqueKey.isNullOrEmpty()) {
            Logger2.warn(TAG, "action is null, return")
            return
        }

        // Proxies are never removed from the map, so after an unbind the same proxy binds again on
        // the next dispatch.
        processors[uniqueKey]?.let {proxy-> proxy.scheduleStop(intent) } ?: RaisePriorityProxy().let{newProxy->
            processors[uniqueKey] = newProxy
            newProxy.scheduleStop(intent)
        }
    }

    class RaisePriorityProxy {
        private val contextLazy: Lazy<Context> = lazy {
            ServiceContainer.registry.definitions.resolve(Context::class.java) ?:
            throw DefinitionException(
                "can not resolve class: ${Context::class.java.name}")
        }

        /**
         * Volatile because the connection callback and the unbind coroutine write it, as well as
         * scheduleStop.
         */
        @Volatile
        var bound: Boolean = false
        var scheduleJob: Job? = null

        private val connection: ServiceConnection = object : ServiceConnection {
            override fun onServiceConnected(className: ComponentName, service: IBinder) {
                Logger2.debug(TAG, "onServiceConnected, $className")
            }

            override fun onServiceDisconnected(className: ComponentName?) {
                Logger2.debug(TAG, "onServiceDisconnected, $className")
                // Clearing the flag lets the next scheduleStop bind again after the service has
                // gone away.
                bound = false
            }
        }

        val scope: CoroutineScope = CoroutineScope(
            CommonHelper.createDefaultScope() + Dispatchers.Default
        )

        // Binds the service if needed and (re)schedules the unbind after ROLL_BACK_DELAY.
        @Synchronized
        fun scheduleStop(bindIntent: Intent) {
            Logger2.debug(TAG, "scheduleStop: delay $ROLL_BACK_DELAY")
            // Cancelling the pending job restarts the window: dispatches at 0 s and 30 s unbind at
            // 90 s, not at 60 s.
            scheduleJob?.cancel()
            scheduleJob = null
            scheduleJob = scope.launch {
                delay(ROLL_BACK_DELAY)
                if (isActive) {
                    synchronized(this@RaisePriorityProxy) {
                        // The job rechecks this after taking the proxy lock, which scheduleStop
                        // also holds. A job cancelled while it waited for the lock therefore does
                        // not undo a binding that was just renewed.
                        if (!isActive) return@synchronized
                        try {
                            Logger2.debug(TAG, "stop: unbind")
                            contextLazy.value.unbindService(connection)
                        } catch (e: Exception) {
                            Logger2.logError("unBind exception is - " + e.message)
                        } finally {
                            // The flag is reset even when unbindService throws, so the next call
                            // binds afresh.
                            bound = false
                        }
                    }
                }
            }
            // When the proxy is already bound, only the timer is renewed and no second bind is
            // made.
            if (bound) {
                Logger2.warn(TAG, "has start")
                return
            }

            try {
                contextLazy.value.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE)
                bound = true
            } catch (e: Exception) {
                Logger2.error(TAG, "bind ex:" + e.message)
                bound = false
            }
            Logger2.log("start: complete")
        }
    }

    companion object {
        private const val TAG = "ServicePriorityProcessor"
        /**
         * 60 × 1000 ms, one minute.
         */
        private const val ROLL_BACK_DELAY = 60 * 1000L
        val instance: Lazy<ServicePriorityProcessor> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ServicePriorityProcessor() }
        private val processors = ConcurrentHashMap<String, RaisePriorityProxy>()
    }
}
