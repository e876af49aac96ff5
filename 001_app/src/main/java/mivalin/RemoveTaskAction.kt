/*
 * Asks the aging handler to resync tasks; does nothing without a handler.
 */
package mivalin

/**
 * 移除任务逻辑（独立 invoke）
 */
internal class RemoveTaskAction(private val container: AgingRegTaskContainer) {
    suspend operator fun invoke() =
        container.agingHandler?.syncTasks() ?: Unit
}
