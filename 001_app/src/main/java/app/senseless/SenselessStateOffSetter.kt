/*
 * Handler for a system event that ignores its scope and event and completes the senseless ready
 * signal with false.
 */
package app.senseless

import com.oplus.pantaconnect.connectionservice.senseless.SenselessNetworkingImpl
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class SenselessStateOffSetter(private val senseless: SenselessNetworkingImpl) :
    (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        senseless.ready.complete(false)
    }
}
