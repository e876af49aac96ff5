package push.processor

import android.content.Context
import com.heytap.msp.push.callback.IDataMessageCallBackService
import com.heytap.msp.push.mode.BaseMode

/**
 * Hands a parsed push message on to the callback service (PantaUtils.parseIntentMessage gives every
 * message to every registered processor).
 */
interface PushMessageProcessor {
    fun process(context: Context, message: BaseMode, callback: IDataMessageCallBackService)
}
