package mivalin

import app.contract.DiscoveryClient
import app.scope.AppScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 通用容器类，管理任务和老化逻辑（无 Service 依赖）
 */
internal class AgingRegTaskContainer() {
    var scope: Job? = null
    var agingHandler: AgingTaskCallback? = null
    val tasks = ConcurrentHashMap<DiscoveryClient, RegTask>()
    val agingRunning = AtomicBoolean(false)
    val dispatcher: CoroutineScope = AppScope.scope

    val agingIntervalMs: Long = 2000L
}
