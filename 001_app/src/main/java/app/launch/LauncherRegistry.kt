package app.launch

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * Launch state shared by every wakeup: the frequency records, the scope launches run in, and the
 * services bound per component key.
 */
object LauncherRegistry {
    internal val launchRecordStore = LaunchRecordStore()

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val bound = ConcurrentHashMap<String, ComponentLauncher>()

    private val unbindJobs = ConcurrentHashMap<String, Job>()

    /**
     * Binds the service and schedules its unbind. A key that is still bound is unbound first and
     * its pending unbind cancelled, so each key holds one connection. Returns false when the
     * service cannot be bound.
     */
    fun bind(intent: Intent, launcher: ComponentLauncher): Boolean {
        unbindJobs.remove(launcher.componentKey)?.cancel()
        unbind(launcher.componentKey)
        if (!launcher.context.bindService(intent, launcher, Context.BIND_AUTO_CREATE)) {
            launcher.context.unbindService(launcher)
            return false
        }
        bound[launcher.componentKey] = launcher
        unbindJobs[launcher.componentKey] = scope.launch { UnbindDelayTask(launcher).execute() }
        return true
    }

    /** Releases the connection of the key; a key with none is ignored. */
    fun unbind(componentKey: String) {
        bound.remove(componentKey)?.let { it.context.unbindService(it) }
    }
}
