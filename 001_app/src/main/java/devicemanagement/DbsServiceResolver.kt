/*
 * Exposes a function that resolves the ServiceHolder from the ServiceContainer registry on every
 * call. It throws DefinitionException instead of returning null when nothing is bound.
 */
package devicemanagement

import app.di3.ServiceContainer
import com.oplus.peldato.datatrans.dbs.ServiceHolder
import di.definition.DefinitionException

object DbsServiceResolver {
    abstract class BaseSingletonProvider<T : Any> {
        fun resolve(type: Class<T>): T? {
            return ServiceContainer.registry.resolver.resolve(type)
        }
    }

    /**
     * Nothing is cached here, so two calls can return different objects if the registry changes
     * between them.
     */
    val instance: () -> ServiceHolder = object : BaseSingletonProvider<ServiceHolder>() {
        fun invoke(): ServiceHolder {
            return resolve(ServiceHolder::class.java)
                ?: throw DefinitionException("can not resolve class: ${ServiceHolder::class.java.name}")
        }
    }::invoke
}
