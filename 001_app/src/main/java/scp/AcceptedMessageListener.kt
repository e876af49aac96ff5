/*
 * Watches a connection after AcceptConnectionListener has bound it, and does little beyond
 * logging. Received frames are copied only so they can be logged. Any state value other than 2
 * triggers a state lookup in RawConnectionManagerImpl. Dispatch events are only logged.
 */
package scp

import android.annotation.SuppressLint
import app.hex.bytesToHex
import app.psm.ChannelInfo
import app.psm.ConnectionEventListener
import error.CardPayload

class AcceptedMessageListener : ConnectionEventListener {
    override fun onReceive(code: Int, addr: Long, buffer: CardPayload?): Int {
        if (buffer == null) {
            RawConnectionManagerImpl.logger.warn("onMessageReceived error, buffer null")
            // Both paths return 0; nothing is consumed or rejected based on content.
            return 0
        }
        val data = buffer.data()

        // Only the valid window is copied: offset 4 with length 10 yields bytes 4 through 13 of
        // the backing array.
        val frame = data.copyOfRange(buffer.offset(), buffer.offset() + buffer.length())
        RawConnectionManagerImpl.logger.debug("onMessageReceived, payloadLen=${buffer.payloadLength()}, bufferLen=${buffer.bufferLength()}, len=${buffer.length()}, offset=${buffer.offset()} frame: ${bytesToHex(frame)}")
        return 0
    }

    @SuppressLint("NewApi")
    override fun onSend(code: Int, error: Int, addr: Int, accId: Long) {
        RawConnectionManagerImpl.logger.info("onConnectionStateChanged, accId=${accId}, $code, $error, $addr")
        // Any state other than 2 is passed on to the manager
        when (error) {
            2 -> {
            }

            else -> {
                RawConnectionManagerImpl.getConnectionState(accId)
            }
        }
    }

    override fun onEvent(accId: Long, evt: Int, code: Long, info: ChannelInfo?) {
        RawConnectionManagerImpl.logger.debug("onMessageDispatched, msgLen:${info?.getFlow()?.offset()}")
    }

}
