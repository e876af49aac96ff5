package push.parser

import android.content.Context
import android.content.Intent
import com.heytap.msp.push.mode.BaseMode

/**
 * Makes a message of one push type from a received intent, or null when the intent is not its
 * type (PantaUtils.parseIntentMessage offers every intent to every registered parser).
 */
interface PushMessageParser {
    fun parse(context: Context, type: Int, intent: Intent): BaseMode?
}
