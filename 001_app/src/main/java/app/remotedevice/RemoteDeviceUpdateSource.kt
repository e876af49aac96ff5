/*
 * Turns messages from the registrar into update requests: each String message is parsed as JSON
 * into a DeviceInfoMessage and passed to the observer registered through observe. Non-String
 * messages and malformed JSON are dropped, so the observer sees only parsed messages. Nothing is
 * delivered until observe has been called, as that both sets the callback and adds the listener.
 */
package app.remotedevice

import logging.Logger2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.oplus.peldato.device.info.protocol.DeviceInfoMessage
import devicemanagement.DeviceInfoUpdate.UpdateRequest
import devicemanagement.DeviceManagerRegistrarApi
import devicemanagement.ModelObservable
import devicemanager.DeviceManagerLog
import app.devicemgr.DeviceRecord

class RemoteDeviceUpdateSource(private val messageSource: DeviceManagerRegistrarApi) :
    ModelObservable<DeviceRecord> {

    private var callback: Function1<UpdateRequest<DeviceRecord>, Unit>? = null

    override fun getModel(): Any? {
        return 0
    }

    override fun observe(c: Function1<UpdateRequest<DeviceRecord>, Unit>) {
        callback = c
        // Each call adds the same handler to the registrar again.
        messageSource.addListener(messageHandler)
    }

    private val messageHandler: Function1<Any, Unit> = { message: Any? ->
        DeviceManagerLog.debug(TAG, "onMessageReceived: $message")
        callback?.let {
            // Only String messages are parsed; any other type yields null and is ignored.
            val parsedMessage: DeviceInfoMessage? = if (message is String) {
                try {
                    val gson = Gson()
                    gson.fromJson(message, DeviceInfoMessage::class.java)
                } catch (e: JsonSyntaxException) {
                    Logger2.debug("GsonParser", "gson parser failed, error: ${e.message}")
                    null
                }
            } else {
                null
            }
            if (parsedMessage != null) {
                // The parsed DeviceInfoMessage is handed on as the update request.
                it.invoke(parsedMessage)
            }
        }
    }

    companion object {
        private const val TAG = "RemoteDeviceUpdateSource"
    }
}
