package app.codec

import fusion.ConnectTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Cancels each of the tasks, with the reason, in its own coroutine of the scope. */
fun CommonUtils.launchAll(tasks: List<ConnectTask>, scope: CoroutineScope, reason: String) {
    tasks.forEach { task -> scope.launch { task.cancel(reason) } }
}
