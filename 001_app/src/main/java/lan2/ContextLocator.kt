/*
 * Returns the Context registered in the ServiceContainer and throws DefinitionException naming the
 * class if it is absent; LanConnectManager invokes it directly whenever it retries fetching AP
 * info.
 */
package lan2

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextLocator : () -> Context {
    override fun invoke(): Context {
        val instance = ServiceContainer.getInstance()
        val resolved: Context? = instance.container.registry.resolve(Context::class.java)
        if (resolved != null) {
            return resolved
        } else {
            throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
    }
}
