package di.definition

import app.di3.ComponentRegistry
import kotlin.reflect.KClass

/**
 * One binding: the key type, the rule that builds it, and its instance kind.
 */
data class Definition<T>(
    val primaryType: KClass<*>,
    val createRule: (ComponentRegistry) -> T,
    val instanceType: InstanceType
)

/** Whether a binding is built once and shared (SINGLETON) or built on each lookup (FACTORY). */
enum class InstanceType { SINGLETON, FACTORY }

typealias DefinitionScope = InstanceType
