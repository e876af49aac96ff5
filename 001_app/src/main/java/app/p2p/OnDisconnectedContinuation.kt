/*
 * Resets the manager after a disconnect: it cancels the idle-group job, drops the stored entities,
 * marks the manager uninitialized and runs the channel, then clears listeners in a coroutine.
 */
package app.p2p

import app.proto.cancelJobIfActive
import kotlinx.coroutines.launch

class OnDisconnectedContinuation(private val manager: PantaP2pManager) {
    fun run() {
        manager.cleanIdleGroupJob?.cancelJobIfActive()
        manager.entities.clear()
        manager.entity = null;
        manager.mIsInitialized = false;
        manager.channel?.execute();
        manager.scope.launch {
            ClearListenersCoroutine(manager).run()
        }
    }
}
