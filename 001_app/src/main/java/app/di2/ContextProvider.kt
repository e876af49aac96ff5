/*
 * Ignores the registry and returns the Context passed in at construction.
 */
package app.di2

import android.content.Context
import app.di3.ComponentRegistry

class ContextProvider(
    private val context: Context
) : (ComponentRegistry) -> Any {
    override fun invoke(componentRegistry: ComponentRegistry): Any {
        return context
    }
}
