/*
 * Fetches the Context registered in the service container on every call; the iOS NFC settings
 * query uses it.
 */
package app.devicefeature

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * Resolves the application [Context] from the service container.
 */
internal object IosNfcContext : () -> Context {
    override fun invoke(): Context {
        // A missing registration throws DefinitionException instead of yielding null.
        val resolved = ServiceContainer.container.definitions.getOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        return resolved as Context
    }
}
