/*
 * Looks up TaskHolder through ServiceContainer's registry resolver on each call, throwing
 * DefinitionException when the lookup yields null.
 */
package statistics

import di.definition.DefinitionException
import app.di3.ServiceContainer
import builder.TaskHolder

object DeviceInfoResolver : Function0<Any> {
    override fun invoke(): Any =
        ServiceContainer.registry.resolver.resolve(TaskHolder::class.java) ?: throw DefinitionException(
            "can not resolve class: ${TaskHolder::class.java.name}"
        )
}
