/*
 * Callback run when the admission card animation ends. It releases anything waiting on the light
 * deferred, tells each pending listener that "Admission" ended, starts the idle respire animation,
 * enables touch-back handling on the card layout and subscribes to the home event.
 */
package nfc.touching.animation

import app.events.EventBusRegistry
import nfc.strategy.CardState
import sysevent.SysEventTopic

class AnimatorEndAction(
    private val view: NfcTouchingAnimationView,
    private val animName: String
) : Function0<Unit> {

    override fun invoke() {
        this.view.logger.warn(animName + " animator end: ")
        this.view.lightDeferred.complete(Unit)
        // The listener list is walked while holding the view's lock, the same lock the other
        // callbacks take around this list.
        synchronized(this.view.lock) {
            for (listener in this.view.pendingListeners) {
                listener.onCardAnimationEnd("Admission")
            }
        }
        // Easy mode plays the EasyRespire animation, otherwise Respire; a state with no mapped
        // name plays nothing.
        if (this.view.isEasyMode) {
            val animationName = this.view.animationNames[CardState.EasyRespire]
            if (animationName != null) {
                this.view.coeEngine?.playAnim(animationName)
            }
        } else {
            val animationName = this.view.animationNames[CardState.Respire]
            if (animationName != null) {
                this.view.coeEngine?.playAnim(animationName)
            }
        }
        this.view.logger.warn("touchOperateListener")
        val cardLayout = this.view.cardLayout
        cardLayout?.setOnTouchBack(this.view)
        this.view.logger.info("register home event")
        // The cast throws ClassCastException if the lazy value is not an EventBusRegistry.
        val eventBus = this.view.lazyHelper.value as EventBusRegistry
        eventBus.register(SysEventTopic.Home, HomeEventLambda(this.view))
    }
}
