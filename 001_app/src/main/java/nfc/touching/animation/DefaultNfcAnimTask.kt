/*
 * Opens the touching animation window on the main thread, launched from a scope that runs on IO
 * and silently swallows exceptions. The first start sets the running flag. stop cancels the
 * animations but leaves the flag set, so isRunning stays true and later starts do nothing.
 */
package nfc.touching.animation

import app.common.CommonHelper
import interconnect.share.NfcEventRepository
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DefaultNfcAnimTask : NfcAnimTask {
    private val running = AtomicBoolean(false)
    private val scope = CoroutineScope(
        Dispatchers.IO
                + CommonHelper.createDefaultScope()
                + CoroutineExceptionHandler { _, _ -> }
    )
    
    private val animationView: NfcTouchingAnimationView = NfcEventRepository.animationView

    override fun isRunning(): Boolean {
        return running.get()
    }

    override fun start() {
        // compareAndSet lets only one caller through, even when calls arrive concurrently.
        if (!running.compareAndSet(false, true)) return
        scope.launch {
            withContext(Dispatchers.Main) {
                animationView.initWindow2(true)
            }
        }
    }

    override fun stop() {
        animationView.allAnimationCancel()
    }
}
