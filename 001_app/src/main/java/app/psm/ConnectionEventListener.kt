/*
 * Receives send, receive and event callbacks keyed by a flow ID; onReceive returns an Int to its
 * caller.
 */
package app.psm

import error.CardPayload

interface ConnectionEventListener {
    fun onSend(flowID: Int, requestID: Int, type: Int, timestamp: Long)

    fun onReceive(flowID: Int, timestamp: Long, payload: CardPayload?): Int

    fun onEvent(
        flowID: Long,
        timestamp: Int,
        requestID: Long,
        type: ChannelInfo?
    )
}
