package app.di3

import di.definition.BaseDefinition
import di.definition.Definition
import di.definition.FactoryDefinition
import di.definition.InstanceType
import di.definition.SingletonDefinition

class ComponentBundle {
    val creators: HashMap<String, BaseDefinition<*>> = HashMap<String, BaseDefinition<*>>()

    /**
     * 注册类别及实例全局存储器
     * @param definition BaseDefinition
     * @param <T> Class<T>
     */
    fun <T> register(definition: BaseDefinition<T>) {
        // Keys are the class name of the definition's type, so a later definition for the same
        // class replaces an earlier one in this bundle.
        val name = definition.definition.primaryType.java.name
        creators[name] = definition
    }

    /** Registers a binding as a shared singleton or a per-lookup factory, by its instance type. */
    fun <T> add(definition: Definition<T>) {
        register(
            if (definition.instanceType == InstanceType.SINGLETON) SingletonDefinition(definition)
            else FactoryDefinition(definition)
        )
    }

    /** A binding for T that builds a new instance on each lookup. */
    @Suppress("UNCHECKED_CAST")
    inline fun <reified T : Any> factory(noinline definition: (ComponentRegistry) -> Any?) {
        add(Definition(T::class, definition as (ComponentRegistry) -> T, InstanceType.FACTORY))
    }

    /** A binding for T built on its first lookup and shared after that. */
    @Suppress("UNCHECKED_CAST")
    inline fun <reified T : Any> single(noinline definition: (ComponentRegistry) -> Any?) {
        add(Definition(T::class, definition as (ComponentRegistry) -> T, InstanceType.SINGLETON))
    }
}
