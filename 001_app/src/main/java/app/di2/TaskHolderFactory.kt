/*
 * Wraps the Task resolved from the registry's container in a new TaskHolder.
 */
package app.di2

import app.di3.ComponentRegistry
import kotlin.Function1
import builder.Task
import builder.TaskHolder

object TaskHolderFactory : Function1<ComponentRegistry, Any?> {
  override fun invoke(p1: ComponentRegistry): Any {
    val task = p1.container.resolve(Task::class.java) as? Task
    // A missing or wrongly typed Task becomes null through the safe cast and throws
    // IllegalStateException here.
    check(task != null) { "can not get the instance: ${Task::class.java}[COMPONENT]" }
    return TaskHolder(task)
  }
}
