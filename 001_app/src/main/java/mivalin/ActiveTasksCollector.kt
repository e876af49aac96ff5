/*
 * Passes the activated tasks to the container's agingHandler; does nothing when no handler is set.
 */
package mivalin

/**
 * 收集活跃任务（独立 invoke）
 */
internal class ActiveTasksCollector(
    private val container: AgingRegTaskContainer,
    private val serviceList: List<RegTask>
) {
    suspend operator fun invoke() {
        container.agingHandler?.reportActive(serviceList)
    }
}
