/*
 * Receives the aging container's task sync, activation and expiry events.
 */
package mivalin

internal interface AgingTaskCallback {
    suspend fun syncTasks()
    suspend fun reportActive(tasks: List<RegTask>)
    suspend fun onAgingExpired(tasks: List<RegTask>) // 任务失效回调

}
