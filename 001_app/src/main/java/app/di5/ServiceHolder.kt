/*
 * Resolves FindUtils from the shared ServiceContainer registry on first access, throwing
 * DefinitionException when resolution returns null.
 */
package app.di5

import app.codec.CommonUtils
import app.di3.ServiceContainer
import di.definition.DefinitionException
import findmy2.FindUtils

class ServiceHolder {
    val service = CommonUtils.lazyInit {
        ServiceContainer.context.registry.resolve(FindUtils::class.java)
            ?: throw DefinitionException("can not resolve class: " + FindUtils::class.java.name)
    }
}
