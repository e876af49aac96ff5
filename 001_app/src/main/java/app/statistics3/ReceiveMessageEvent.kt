/*
 * Holds one received message's id and receive time, both as strings.
 */
package app.statistics3

data class ReceiveMessageEvent(
    val messageId: String,
    val receiveMessageTime: String
)
