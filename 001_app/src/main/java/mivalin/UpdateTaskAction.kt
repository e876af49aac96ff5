/*
 * Triggers a handler resync after a task update; does nothing without a handler.
 */
package mivalin

/**
 * Update任务逻辑（独立 invoke）
 */
internal class UpdateTaskAction(private val container: AgingRegTaskContainer) {
    suspend operator fun invoke() =
        container.agingHandler?.syncTasks() ?: Unit
}
