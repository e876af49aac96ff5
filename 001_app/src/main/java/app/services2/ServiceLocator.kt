/*
 * Keeps services in two lazily built ServiceMaps: a companion one shared across the process and
 * read by getService, and a per-instance one written by register and read by get. Each instance
 * starts with an EventListenerFactory registered under RequestSender, and the companion also holds
 * a lazy thread pool.
 */
package app.services2

import android.content.Context
import app.dns.DnsInterceptor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import registry.EventListenerFactory
import logging.Logger2
import registry.ServiceMap
import app.update.api.RequestSender

/**
 * 注册获取服务
 */
class ServiceLocator(val context: Context, val settings: Logger2 ) {

    companion object {
        val executor: Lazy<ThreadPoolExecutor> = lazy(ExecutorFactory)
        private val globalManagers: Lazy<ServiceMap> = lazy(ServiceMapFactory)

        fun getService(serviceClass: Class<*>): Any? {
            return globalManagers.value.services.get(serviceClass.name)
        }

        private object ExecutorFactory : Function0<ThreadPoolExecutor> {
            override fun invoke(): ThreadPoolExecutor {
                // With an unbounded queue, tasks beyond the two core threads wait in the queue
                // rather than starting extra threads.
                return ThreadPoolExecutor(2, 10, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
            }
        }

        private object ServiceMapFactory : Function0<ServiceMap> {
            override fun invoke(): ServiceMap {
                return ServiceMap()
            }
        }
    }

    private val localManagers: Lazy<ServiceMap> = lazy(ComponentMapFactory)

    private val localProviders = EventListenerFactory(settings)
    private val unknownServices = ArrayList<Any>()
    private val pendingList = ArrayList<DnsInterceptor>()
    private val connectionStatusFlows = mutableSetOf<Any>()

    private val afterLoadListeners = mutableSetOf<Any>()

    fun addPending(pending: DnsInterceptor) {
        if (!pendingList.contains(pending)) {
            pendingList.add(pending)
        }
    }

    /**
     * Kotlin runs initializers in declaration order, so this block must stay below localManagers
     * and localProviders; placed above them, it would find both uninitialized.
     */
    init {
        register(RequestSender::class.java, localProviders)
    }

    fun <T> get(serviceClass: Class<T>): T {
        // Looks up by class name; the cast to T is unchecked, so a wrong entry only fails where
        // the caller uses the result.
        return localManagers.value.services[serviceClass.name] as T
    }

    fun <T> register(serviceClass: Class<T>, service: T) {
        localManagers.value.put(serviceClass, service)
    }

    private object ComponentMapFactory : Function0<ServiceMap> {
        override fun invoke(): ServiceMap {
            return ServiceMap()
        }
    }
}
