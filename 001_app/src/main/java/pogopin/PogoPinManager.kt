package pogopin

import android.content.Context
import keyboard.KeyboardService

/**
 * The pogo-pin keyboard port. Making one opens the port through KeyboardService; when neither the
 * AIDL nor the HAL port opens, construction throws, so the caller can try again later.
 */
class PogoPinManager(context: Context) {
    init {
        if (!KeyboardService.instance.init(context) || !KeyboardService.instance.ready) {
            throw IllegalStateException("pogo pin keyboard port is not available")
        }
    }
}
