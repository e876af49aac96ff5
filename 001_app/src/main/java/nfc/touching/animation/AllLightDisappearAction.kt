/*
 * Tears down the touching animation view after the all-light disappear step: a block on the
 * owner's main scope cancels card animations, destroys the effect and the engine, detaches the
 * surface listeners, removes the card layout, releases the media and haptic players and clears the
 * handler. The pending listeners are notified and cleared under the owner's lock, without waiting
 * for that block to run.
 */
package nfc.touching.animation

import kotlinx.coroutines.launch
import sysevent.SysEventTopic

class AllLightDisappearAction(
    private val owner: NfcTouchingAnimationView,
    private val reason: String
) : () -> Unit {

    override fun invoke() {
        owner.logger.warn("AllLightDisappears end: ")
        
        // Every step in this block touches views or players, so it is queued on the main scope,
        // and invoke returns without waiting for it.
        owner.mainScope.launch {
            owner.logger.warn("Call release().")
            
            val launcher = owner.animationLauncher
            launcher.logger.warn("cancel all card animation")
            // The running job is cancelled and the queue emptied, then the reference is cleared,
            // so nothing started before teardown stays in the launcher.
            launcher.currentJob?.cancel()
            launcher.pendingJobs.clear()
            launcher.currentJob = null
            owner.roundViewFactory.effect?.destroy()
            owner.roundViewFactory.effect = null
            
            owner.animationSurfaceView?.let { surfaceView ->
                surfaceView.removeOnAttachStateChangeListener(owner.attachStateListener)
                surfaceView.holder.removeCallback(owner.surfaceListener)
                owner.surfaceListener = null
                owner.animationSurfaceView = null
            }
            
            owner.coeEngine?.stop()
            owner.coeEngine?.onDestroy()
            owner.coeEngine = null
            owner.vibrationJob?.let { job ->
                job.logger.warn("reset start")
                job.animation?.k()
            }
            owner.vibrationJob = null
            owner.progressBarShown = false
            
            if (owner.cardLayout != null) {
                owner.logger.warn("removeView cardView")
                owner.windowManager?.removeView(owner.cardLayout)
                owner.cardLayout = null
            }

            owner.lifecycleState.logger.warn("TouchingAnimationViewLifecycle onDestroy")
            owner.lifecycleState.state.set(0)
            owner.logger.info("unRegister close system dialog broadcast!")
            owner.lazyHelper.value.unregister(SysEventTopic.CLOSE_ALL_PAGE)
            owner.logger.warn("stopSound")
            
            owner.releaseMediaPlayer(owner.startMediaPlayer)
            owner.startMediaPlayer = null
            
            owner.releaseMediaPlayer(owner.admissionPlayer)
            owner.admissionPlayer = null
            
            owner.releaseMediaPlayer(owner.receivePlayer)
            owner.receivePlayer = null
            
            owner.logger.warn("cancelVibrator")
            // A failure in cancel is only logged, so the handler cleanup below still runs.
            try {
                owner.logger.warn("stop RichTap vibration")
                owner.hapticPlayer?.cancel()
            } catch (e: Exception) {
                owner.logger.error("stop RichTap vibration failed: " + e.message)
            }
            // A null token removes every pending callback and message on this handler.
            owner.mainHandler.removeCallbacksAndMessages(null)
            owner.logger.warn("release() done. View has been detached from window.")
        }
        
        // Each pending listener gets the reason once, then the list is emptied under the same
        // lock.
        synchronized(owner.lock) {
            for (listener in owner.pendingListeners) {
                listener.onEvent(reason)
            }
            owner.pendingListeners.clear()
        }
        return
    }
}
