package di.definition

import app.di3.ComponentRegistry

class DiContainer(val scope: ComponentRegistry) {

    val definitions: HashMap<String, BaseDefinition<*>> = HashMap<String, BaseDefinition<*>>()

    fun <T> get(c: Class<*>): T {
        // Keys must be stored in the same Class.name form to match.
        val name = c.name
        // Each lookup calls create, so factories rebuild while singletons reuse.
        return definitions.get(name)?.let { definition ->
            definition.create(scope) as? T
        } as T
    }
}
