/*
 * Holds the proxy state shared under one controller: the per-method ServiceMethod cache, the
 * registered annotation parsers, per-interface key-map resolvers and a FileService built on first
 * access. Key maps are resolved per interface class through its registered resolver or
 * KeyMapResolver.Defaults, and the resulting key and type pair is cached.
 */
package cloudconfig.proxy

import cloudconfig.annotation.CallAdapterParser
import cloudconfig.api.KeyMapResolver
import app.cloudconfig.client.FileService
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal class ConfigProxyFactory(val ctrl: CloudConfigCtrl) : KeyMapResolver {
    val methodCache = ConcurrentHashMap<Method, ServiceMethod<Any>>()
    val factories = CopyOnWriteArrayList<CallAdapterParser>()
    val proxyFactories = ConcurrentHashMap<Class<*>, KeyMapResolver>()

    val keyMapCache = ConcurrentHashMap<Class<*>, Pair<String, Int>>()
    val lazyClient: Lazy<FileService> = lazy {
        FileService(ctrl.k)
    }

    override fun resolveKeyMap(proxy: Class<*>): Pair<String, Int> {
        val pair2: Pair<String, Int>
        // Only the first lookup for a class reaches a resolver; repeat lookups return the stored
        // pair.
        if (keyMapCache.containsKey(proxy)) {
            pair2 = keyMapCache[proxy]!!
        } else {
            val resolver = proxyFactories[proxy] ?: KeyMapResolver.Defaults
            pair2 = resolver.resolveKeyMap(proxy)
            keyMapCache[proxy] = pair2
        }
        return pair2
    }


}
