// Stand-in for the push SDK's DataMessageCallbackService (com.heytap.msp.push.service), which no
// registry serves: the service that the system push service starts with a data message. The start
// intent goes to the SDK's message parsing (PantaUtils.parseIntentMessage, with this service as the
// callback); each data message that comes of it is handed to processMessage, which subclasses
// override.
package com.heytap.msp.push.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import app.proto.PantaUtils
import com.heytap.msp.push.callback.IDataMessageCallBackService
import com.heytap.msp.push.mode.DataMessage

open class DataMessageCallbackService : Service(), IDataMessageCallBackService {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PantaUtils.parseIntentMessage(applicationContext, intent, this)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun processMessage(context: Context, message: DataMessage) {
    }
}
