/*
 * Waits the launcher's delay, then releases the binding through LauncherRegistry.unbind. Any
 * exception, including coroutine cancellation during the delay, is logged instead of being
 * propagated.
 */
package app.launch

import app.log5.DiscLog
import kotlinx.coroutines.delay

class UnbindDelayTask(
    private val launcher: ComponentLauncher
) {
    suspend fun execute() {
        try {
            delay(launcher.delayMillis)
            LauncherRegistry.unbind(launcher.componentKey)
        } catch (e: Exception) {
            DiscLog.e(
                "ComponentLauncher",
                "Error in delayed unbind: ${e.message}"
            )
        }
    }
}
