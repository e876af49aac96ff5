/*
 * Keeps one Task reference, fixed at construction, for later retrieval.
 */
package builder

internal class TaskHolder(
    val task: Task,
)
