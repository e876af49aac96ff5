/*
 * Declares a factory whose build method returns a ready Task.
 */
package builder

internal interface TaskBuilder {
    fun build(): Task
}
