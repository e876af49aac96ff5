package app.di3

import app.registry.SharedRegistry
import logging2.AbstractLogger
import logging2.ConsoleLogger

/**
 * DI 容器
 */
object ServiceContainer {
    val registry: ComponentRegistry = ComponentRegistry()

    var logger: AbstractLogger = ConsoleLogger()

    /**
     * Touching registry.value forces SharedRegistry to initialize on first access to
     * ServiceContainer.
     */
    init {
        // 触发共享注册表的初始化
        SharedRegistry.registry.value
    }
}
