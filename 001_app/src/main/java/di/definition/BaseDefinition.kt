/*
 * Pairs a Definition with a strategy for how create produces instances.
 */
package di.definition

import app.di3.ComponentRegistry

abstract class BaseDefinition<T>(val definition: Definition<T>) {
    abstract fun create(di: ComponentRegistry): T
}
