/*
 * Resolves KscRepository from ServiceContainer on invoke, raising DefinitionException with the
 * class name when nothing is registered.
 */
package connection.processor

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.KscRepository

object YfServiceProvider : Function0<Any?> {
    override fun invoke(): KscRepository =
        ServiceContainer.get(KscRepository::class.java)
            ?: throw DefinitionException("can not resolve class: ".plus(KscRepository::class.java.name))
}
