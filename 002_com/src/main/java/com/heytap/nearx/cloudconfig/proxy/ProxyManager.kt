/*
 * Creates dynamic proxies for config service interfaces and routes each call not declared by
 * Object to a cached ServiceMethod parsed from the method's annotations. It also keeps the
 * registries that map service classes to config parsers and to their (configId, configType) pairs,
 * plus the list of annotation parsers used to build parameter handlers. configInfo reads the pair
 * cache first, then asks the class's registered parser or ConfigParser.DEFAULT and stores the
 * answer, so the first answer for a class sticks. clear empties the method cache, the annotation
 * parsers and the parser map, but leaves the config info cache as it is.
 */
package com.heytap.nearx.cloudconfig.proxy

import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.anotation.AnnotationParser
import com.heytap.nearx.cloudconfig.api.ConfigParser
import com.heytap.nearx.cloudconfig.api.FileService
import com.heytap.nearx.cloudconfig.api.IConfigParserRegister
import com.heytap.nearx.cloudconfig.impl.FileServiceImpl
import com.heytap.nearx.cloudconfig.util.configError
import com.heytap.nearx.cloudconfig.util.validateServiceInterface
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ProxyManager(
    private val cloudConfigCtrl: CloudConfigCtrl
) : ConfigParser, IConfigParserRegister {
    /**
     * Keyed by the reflected Method, so each interface method is parsed once until clear is
     * called.
     */
    private val serviceMethodCache = ConcurrentHashMap<Method, ServiceMethod<Any>>()
    private val parameterAnnotationHandlers = CopyOnWriteArrayList<AnnotationParser>()
    private val configParserMap = ConcurrentHashMap<Class<*>, ConfigParser>()
    private val configServiceCache = ConcurrentHashMap<Class<*>, Pair<String, Int>>()
    /**
     * Built on first use; every request for a FileService subtype returns this one instance
     * instead of a proxy.
     */
    internal val fileService: FileServiceImpl by lazy {
        FileServiceImpl(cloudConfigCtrl, cloudConfigCtrl.logger)
    }

    internal fun <T> newProxy(
        service: Class<T>, configId: String? = null, configType: Int = 1
    ): T {
        validateServiceInterface(service)
        if (FileService::class.java.isAssignableFrom(service)) {
            @Suppress("UNCHECKED_CAST")
            return fileService as T
        }

        return Proxy.newProxyInstance(
            service.classLoader,
            arrayOf(service),
            object : InvocationHandler {
                val emptyArgs = arrayOf<Any?>()

                override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
                    // If the method is a method from Object then defer to normal invocation.
                    return if (method.declaringClass == Any::class.java) {
                        // Object methods such as toString, equals and hashCode run on the handler
                        // object itself, not through a ServiceMethod.
                        method.invoke(this, *(args ?: emptyArgs))
                    } else loadServiceMethod(method).invoke(configId, args ?: emptyArgs)
                }
            }) as T
    }

    /**
     * Synchronized so the cache check and the put happen together, and two threads missing the
     * cache at once do not both parse the same method.
     */
    @Synchronized
    private fun loadServiceMethod(method: Method): ServiceMethod<*> {
        var result: ServiceMethod<Any>? = serviceMethodCache[method]
        if (result == null) {
            result = ServiceMethod.parseAnnotations(cloudConfigCtrl, method)
            serviceMethodCache[  method] = result
        }
        return result!!
    }

    /**
     * A non-null parser is checked first for each class, and an empty or null config code is
     * reported through configError. Then only classes not yet mapped get this parser, or
     * ConfigParser.DEFAULT when it is null; an existing mapping is never replaced.
     */
    override fun registerConfigParser(configParser: ConfigParser?, apiEnv: Env, logger: Logger, vararg clazz: Class<*>) {
        configParser?.also {
            for (clazz_ in clazz) {
                val pair = it.configInfo(clazz_)
                if (pair.first.isNullOrEmpty()) {
                    configError(
                        "custom configParser ${clazz_.name} configCode must not be null or empty !!!",
                        apiEnv,
                        logger
                    )
                }
            }

        }

        clazz.filterNot { configParserMap.containsKey(it) }.forEach {
            configParserMap[it] = configParser ?: ConfigParser.DEFAULT
        }
    }

    /**
     * The first registration for a class wins; a repeat only logs a warning showing the stored
     * pair.
     */
    fun registerConfigInfo(service: Class<*>, configId: String, configType: Int = 0) {
        if (!configServiceCache.containsKey(service)) {
            configServiceCache[service] = configId to configType
        } else {
            cloudConfigCtrl.logger.w("ProxyManager", "you have already registered $service, ${configServiceCache[service]}")
        }
    }

    override fun configInfo(service: Class<*>): Pair<String, Int> {
        return if (configServiceCache.containsKey(service)) {
            configServiceCache[service]!!
        } else {
            configParserMap[service].let {
                (it ?: ConfigParser.DEFAULT).configInfo(service)
            }.also {
                configServiceCache[service] = it
            }

        }
    }

    fun <H : Any?> parseParamsHandler(
        method: Method,
        p: Int,
        type: Type,
        annotations: Array<Annotation>,
        annotation: Annotation
    ): ParameterHandler<H>? {
        // The first registered parser that supports the annotation is used, so registration order
        // matters; the result is null when no parser supports it.
        val parser = parameterAnnotationHandlers.firstOrNull { it.isSupport(annotation) }
        return parser?.parseParamAnnotationHandler(
            cloudConfigCtrl,
            method,
            p, type, annotations, annotation
        )
    }

    /**
     * Parsers already in the list by equals are not added again.
     */
    fun registerAnnotationParser(annotationParser: AnnotationParser) {
        if (!parameterAnnotationHandlers.contains(annotationParser)) {
            parameterAnnotationHandlers.add(annotationParser)
        }
    }

    fun clear() {
        serviceMethodCache.clear()
        parameterAnnotationHandlers.clear()
        configParserMap.clear()
    }
}
