/*
 * Resolves the Context from ServiceContainer when invoked; BluetoothEnabledCheck uses it as the
 * lazy initializer for its context.
 */
package app.nfc3

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object ContextLocator : () -> Context {
    override fun invoke(): Context {
        return ServiceContainer.resolve<Context>()
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
}
