/*
 * Returns the Android Context registered in the service container, throwing DefinitionException
 * when none is registered, so it can back a lazy property.
 */
package app.hotspot

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

/** Android Context 依赖解析器 */
internal object ContextResolver : () -> Context {
    override fun invoke(): Context =
        ServiceContainer.container.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
}
