// Stand-in for the push SDK's IDataMessageCallBackService (com.heytap.msp.push.callback), which no
// registry serves: the service that a parsed push message is handed to, through the processors.
package com.heytap.msp.push.callback

import android.content.Context
import com.heytap.msp.push.mode.DataMessage

interface IDataMessageCallBackService {
    /** Takes one data message that the push service delivered. */
    fun processMessage(context: Context, message: DataMessage)
}
