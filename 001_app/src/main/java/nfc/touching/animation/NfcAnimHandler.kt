/*
 * Handles animation messages on the main looper for a privately owned NfcTouchingAnimationView. A
 * show message discards any queued show messages and opens the animation window. A cancel message
 * clears the whole queue. One shared instance is created lazily through instance.
 */
package nfc.touching.animation

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.codec.CommonUtils
import app.logging.TaggedLogger

class NfcAnimHandler : Handler.Callback {
    internal val logger = TaggedLogger(
        "NFC-UI app service ",
        "app service NfcAnimationManager"
    )
    private val animView = NfcTouchingAnimationView()
    private val handler = Handler(Looper.getMainLooper(), this)

    /** The main-thread handler that the animation messages are sent to. */
    val messageHandler: Handler get() = handler

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_TOUCHING_ANIMATION -> {
                logger.warn("handleMessage MSG_TOUCHING_ANIMATION")
                // Dropping the queued duplicates first means a burst of show messages opens the
                // window once.
                handler.removeMessages(MSG_TOUCHING_ANIMATION)
                animView.initWindow2(true)
            }

            MSG_CANCEL_TOUCHING_ANIMATION -> {
                logger.warn("handleMessage MSG_CANCEL_TOUCHING_ANIMATION")
                handler.removeCallbacksAndMessages(null)
            }

            else -> logger.warn("handleMessage other")
        }
        // Returning true marks every message as handled, so Handler does not pass it on to its own
        // handleMessage.
        return true
    }

    companion object {
        const val MSG_TOUCHING_ANIMATION: Int = 1006
        const val MSG_CANCEL_TOUCHING_ANIMATION: Int = 1007

        val instance: Lazy<NfcAnimHandler> = CommonUtils.lazyInit { NfcAnimHandler() }
    }
}
