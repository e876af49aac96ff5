/*
 * Exposes a function that looks up the DataBusSessionHolder in the ServiceContainer registry on
 * every call. When the registry has no binding it throws DefinitionException instead of returning
 * null.
 */
package datatrans.channel

import app.databus.DataBusSessionHolder
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ServiceResolver {
    abstract class BaseSingletonProvider<T : Any> {
        fun resolve(type: Class<T>): T? {
            return ServiceContainer.registry.resolver.resolve(type)
        }
    }

    /**
     * The bound reference ::invoke turns the anonymous provider into a plain no-argument function,
     * so callers never see the provider type.
     */
    val instance: () -> DataBusSessionHolder = object : BaseSingletonProvider<DataBusSessionHolder>() {
        fun invoke(): DataBusSessionHolder {
            return resolve(DataBusSessionHolder::class.java)
                ?: throw DefinitionException("can not resolve class: ${DataBusSessionHolder::class.java.name}")
        }
    }::invoke
}
