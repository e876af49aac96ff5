/*
 * Wraps the container lookup of the Android Context in CommonUtils.lazyInit; the lookup throws
 * DefinitionException naming the class when no Context is registered.
 */
package connection

import android.content.Context
import app.codec.CommonUtils
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object ContextHolder {

    val contextLazy = CommonUtils.lazyInit {
        ServiceContainer.registry.definitions.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

}
