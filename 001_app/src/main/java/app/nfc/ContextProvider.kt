package app.nfc

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * Context 提供者。
 */
object ContextProvider : () -> Context {

    /**
     * 从容器中获取当前应用 Context。
     */
    override fun invoke(): Context =
        ServiceContainer.registry.resolver.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
