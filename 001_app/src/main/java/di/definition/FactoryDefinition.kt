/*
 * Runs the definition's create rule on every call, so nothing is cached.
 */
package di.definition

import app.di3.ComponentRegistry

class FactoryDefinition<T>(definition: Definition<T>) : BaseDefinition<T>(definition) {
    override fun create(di: ComponentRegistry): T {
        return definition.createRule.invoke(di)
    }
}
