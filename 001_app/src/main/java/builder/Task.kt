/*
 * Defines a unit of work started by calling run, returning nothing.
 */
package builder

internal interface Task {
    fun run()
}
