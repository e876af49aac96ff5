package app.connection4

/**
 * Whether a connection opens a logical channel or only pairs the physical link. [value] is the number
 * that pads send as channelType (a missing one reads as 0, the logical channel).
 */
enum class ChannelType(val value: Int) {
    CHANNEL_TYPE_LOGICAL(0),
    CHANNEL_TYPE_PHYSICAL(1)
}
