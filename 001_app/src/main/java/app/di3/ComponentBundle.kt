package app.di3

import app.util.AnnotationHelper
import di.definition.BaseDefinition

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
        val name = AnnotationHelper.toClass<T>(definition.definition.type).name
        creators[name] = definition
    }
}
