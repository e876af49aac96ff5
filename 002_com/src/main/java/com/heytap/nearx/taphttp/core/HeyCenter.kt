package com.heytap.nearx.taphttp.core

import android.content.Context
import com.heytap.common.Logger
import com.heytap.common.iinterface.IReqHeaderChain
import com.heytap.common.iinterface.IRspHeaderChain
import com.heytap.common.interceptor.IDnsInterceptor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The hub of the network extension: components of one client (device info, stat helper) by type,
 * and services shared by all clients (request handler, apk info, url parser) by type.
 */
class HeyCenter(val context: Context, val logger: Logger) {
    private val components = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> regComponent(clazz: Class<T>, component: T) {
        components[clazz] = component
    }

    fun <T> getComponent(clazz: Class<T>): T? = clazz.cast(components[clazz])

    /** The lookup interceptors of this client, in the order they were added. */
    val lookupInterceptors = CopyOnWriteArrayList<IDnsInterceptor>()
    val requestHeaderHandles = CopyOnWriteArrayList<IReqHeaderChain>()
    val responseHeaderInterceptors = CopyOnWriteArrayList<IRspHeaderChain>()

    fun addLookupInterceptors(interceptor: IDnsInterceptor) {
        lookupInterceptors.add(interceptor)
    }

    fun addRequestHeaderHandle(handle: IReqHeaderChain) {
        requestHeaderHandles.add(handle)
    }

    fun addResponseHeaderInterceptors(interceptor: IRspHeaderChain) {
        responseHeaderInterceptors.add(interceptor)
    }

    /** The User-Agent that this client's requests carry when they set none (see setDefaultUserAgent). */
    @Volatile
    var defaultUserAgent: String? = null

    companion object {
        private val services = ConcurrentHashMap<Class<*>, Any>()

        private val ioPool: ExecutorService by lazy { Executors.newCachedThreadPool() }

        fun <T : Any> addService(clazz: Class<T>, service: T) {
            services[clazz] = service
        }

        fun <T> getService(clazz: Class<T>): T? = clazz.cast(services[clazz])

        fun getIOExcPool(): ExecutorService = ioPool
    }
}
