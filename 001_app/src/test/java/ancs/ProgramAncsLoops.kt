package ancs

import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The ANCS client of the program's fusion provider, a process-wide singleton: once an earlier test's application has
 * built the discovery core, the provider's create() has left that client's launch loop and notification-source reader
 * running, and they take from the same process-wide channels as a test's own client. [pause] stops them for a test's
 * duration; [resume] starts them again.
 */
internal class ProgramAncsLoops {
    private val machine = FusionProvider.instance?.ancsClient?.stateMachine
    private var paused = false

    fun pause() = runBlocking {
        machine?.scope?.coroutineContext?.job?.children?.toList()?.forEach { it.cancelAndJoin(); paused = true }
    }

    fun resume() {
        val machine = machine?.takeIf { paused } ?: return
        machine.scope.launch { AncsLaunchLoop(machine).run(this) }
        machine.scope.launch { AncsNotificationSourceCollector(machine).run() }
    }
}
