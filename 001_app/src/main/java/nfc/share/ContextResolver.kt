/*
 * Provides the Android Context by looking it up in the ServiceContainer registry on each call,
 * throwing DefinitionException naming the class when none is registered.
 */
package nfc.share

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object ContextResolver : Function0<Context> {
    override fun invoke(): Context {
        return ServiceContainer.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
}
