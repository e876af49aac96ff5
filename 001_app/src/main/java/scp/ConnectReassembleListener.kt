/*
 * Completes an outgoing connection attempt by resuming its coroutine once the state callback
 * reports 2. onSend is the only callback that acts: for SPP with code 0 or 2 it configures the
 * origin and builds a channel from the stored connection info. Other states make the manager look
 * up the connection's state. Received frames and dispatched messages are only logged.
 */
package scp

import app.accessory.AccessoryInfo
import app.hex.bytesToHex
import app.psm.ChannelInfo
import app.psm.ConnectionEventListener
import connection.raw.RawChannel
import device2.ConnectProtocol
import error.CardPayload
import kotlinx.coroutines.CancellableContinuation

class ConnectReassembleListener(
    private val connectProtocol: ConnectProtocol,
    private val connection: AccessoryInfo,
    private val continuation: CancellableContinuation<Result<RawChannel>>,
) : ConnectionEventListener {

    override fun onReceive(code: Int, addr: Long, buffer: CardPayload?): Int {
        if (buffer == null) {
            // A null buffer is ignored without logging, unlike the accepted-connection listener.
            return 0
        }
        val data = buffer.data()
        // Copies offset through offset + length - 1, so offset 2 with length 5 logs bytes 2 to 6.
        val frame = data.copyOfRange(buffer.offset(), buffer.offset() + buffer.length())
        RawConnectionManagerImpl.logger.debug("onMessageReceived, payloadLen=${buffer.payloadLength()}, bufferLen=${buffer.bufferLength()}, len=${buffer.length()}, offset=${buffer.offset()} frame: ${bytesToHex(frame)}")
        return 0
    }


    override fun onSend(code: Int, error: Int, addr: Int, accId: Long) {
        RawConnectionManagerImpl.logger.info("onConnectionStateChanged, accId=${accId}, $code, $error, $addr")

        // State 2 completes the connection; any other state is passed on to the manager
        when (error) {
            2 -> {
                // State 2 alone is not enough: a non-SPP protocol, or a code other than 0 or 2,
                // leaves the continuation pending.
                if (connectProtocol == ConnectProtocol.SPP
                    && (code == 0 || code == 2)
                ) {
                    RawConnectionManagerImpl.configureBtInsecureOrigin(
                        connection,
                        code
                    )
                    val rawConnection = RawConnectionManagerImpl.generateRawConnection(connection)
                    // The guard keeps a repeated state-2 callback from resuming the continuation
                    // twice, which would throw.
                    if (continuation.isActive)  continuation.resume(Result.success(rawConnection), null)
                }
            }

            else -> {
                // The lookup uses the stored connection's id, not the accId passed to this
                // callback.
                RawConnectionManagerImpl.getConnectionState(connection.id)
            }
        }

    }

    override fun onEvent(accId: Long, evt: Int, code: Long, info: ChannelInfo?) {
        RawConnectionManagerImpl.logger.debug("onMessageDispatched, accId=${accId}, $evt, $code, msgLen:${info?.getFlow()?.offset()}")
    }
}
