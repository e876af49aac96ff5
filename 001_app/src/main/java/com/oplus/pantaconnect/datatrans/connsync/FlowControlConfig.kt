package com.oplus.pantaconnect.datatrans.connsync

/**
 * The flow-control settings of the transfers' receivers: on or off, the strategy (-1 off, 0 auto, 1 percent,
 * 2 addition control), the receive window, the time a message takes to handle, and the transport and channel
 * types it applies to.
 */
class FlowControlConfig(
    val isEnable: Boolean,
    val strategy: Int,
    val maxWindowSize: Int,
    val handleMsgTime: Long,
    private val transportTypes: Set<Int>,
    private val channelTypes: Set<Int>,
) {
    fun isTransportTypeEnable(transportType: Int): Boolean = transportType in transportTypes

    fun isChannelTypeEnable(channelType: Int): Boolean = channelType in channelTypes
}
