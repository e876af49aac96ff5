/*
 * Resolves the ServiceHolder from the container registry on each call and throws
 * DefinitionException if it is missing; DeviceManagerRegistrar uses it as its lazy initializer.
 */
package devicemanagement

import app.di3.ServiceContainer
import com.oplus.peldato.datatrans.dbs.ServiceHolder
import di.definition.DefinitionException

internal object DbsServiceLookup : () -> ServiceHolder {
    override fun invoke(): ServiceHolder =
        ServiceContainer.context.registry.resolve(ServiceHolder::class.java)
            ?: throw DefinitionException("can not resolve class: " + ServiceHolder::class.java.name)
}
