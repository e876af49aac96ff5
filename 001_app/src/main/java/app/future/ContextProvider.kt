/*
 * Supplies the Context registered in ServiceContainer. It throws DefinitionException rather than
 * returning null, so callers can use the result directly without a null check.
 */
package app.future

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * 上下文对象提供者，从服务容器中获取 Context。
 */
object ContextProvider : () -> Context {
    override fun invoke(): Context {
        // 从服务容器中解析 Context 实例，解析失败时抛出异常
        val rawService = ServiceContainer.registry.instances.resolve(Context::class.java)
        if (rawService == null) {
            throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
        return rawService
    }
}
