/*
 * Process-wide entry point to dependency lookup: one ComponentRegistry and one replaceable logger,
 * reached through many alias properties and functions that all return the same three objects.
 * Every get and resolve overload ends in registry.container.get, so they all behave the same.
 */
package app.di3

import app.registry.SharedRegistry
import logging2.AbstractLogger
import logging2.ConsoleLogger
import di.definition.DiContainer

/**
 * DI 容器
 */
object ServiceContainer {
    val registry: ComponentRegistry = ComponentRegistry()

    /**
     * A var so another logger can be assigned; ClassInstantiator writes its failures through
     * whichever logger is set at that moment.
     */
    var logger: AbstractLogger = ConsoleLogger()

    /**
     * Runs when ServiceContainer is first touched, so SharedRegistry is ready before any get or
     * resolve call.
     */
    init {
        // 触发共享注册表的初始化
        SharedRegistry.registry.value
    }

    // Other names the callers give this container and its registry.
    val instance: ServiceContainer get() = this
    val INSTANCE: ServiceContainer get() = this
    val current: ServiceContainer get() = this
    val shared: ServiceContainer get() = this
    val defaultInstance: ServiceContainer get() = this
    val serviceContainer: ServiceContainer get() = this
    val scope: ComponentRegistry get() = registry
    val context: ComponentRegistry get() = registry
    val container: ComponentRegistry get() = registry
    val root: ComponentRegistry get() = registry
    val resolver: ComponentRegistry get() = registry
    val core: ComponentRegistry get() = registry
    val graph: ComponentRegistry get() = registry
    val application: ComponentRegistry get() = registry
    val holder: ComponentRegistry get() = registry
    val module: ComponentRegistry get() = registry
    val manager: ComponentRegistry get() = registry
    val env: ComponentRegistry get() = registry

    fun registry(): ComponentRegistry = registry
    fun resolver(): DiContainer = registry.container
    fun diContainer(): ComponentRegistry = registry
    @JvmName("registryOf") fun getRegistry(): ComponentRegistry = registry
    @JvmName("instanceOf") fun getInstance(): ServiceContainer = this
    @JvmName("loggerOf") fun getLogger(): AbstractLogger = logger
    fun logService(): AbstractLogger = logger

    fun <T> get(c: Class<T>): T = registry.container.get(c)
    fun <T> resolve(c: Class<T>): T = registry.container.get(c)
    /**
     * The reified forms take the type from the call site, so get<Foo>() equals
     * get(Foo::class.java).
     */
    inline fun <reified T> get(): T = registry.container.get(T::class.java)
    inline fun <reified T> resolve(): T = registry.container.get(T::class.java)
}
