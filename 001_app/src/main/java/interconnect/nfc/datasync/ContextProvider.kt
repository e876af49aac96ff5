/*
 * Fetches the Context registered in the current ServiceContainer each time the single shared
 * instance is invoked.
 */
package interconnect.nfc.datasync

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal class ContextProvider private constructor() : Function0<Any> {

    override fun invoke(): Any {
        val value = ServiceContainer.current.registry.resolve(Context::class.java)
        // A null lookup becomes a DefinitionException naming the class.
        return value ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
    }

    companion object {
        val instance = ContextProvider()
    }
}
