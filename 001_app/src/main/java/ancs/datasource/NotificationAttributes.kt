package ancs.datasource

import encoding.ParsingUtils

/**
 * Any attribute not sent, or sent with zero length, stays null. notificationUid holds the hex text
 * made by the parser, not raw bytes.
 */
data class NotificationAttributes(
    /**
     * NotificationUID: The four-byte UID for the iOS notification
     */
    val notificationUid: String,

    /**
     * AppIdentifier: The string for the iOS application’s bundle ID
     */
    var appIdentifier: String? = null,

    /**
     * Title: The string for the iOS notification title
     * TODO: do we need mask data ?
     */
    var title: String? = null,

    /**
     * Message: The string for the iOS notification message
     */
    var message: String? = null,

    /**
     * MessageSize: The string for the iOS notification’s message size in bytes
     */
    var messageSize: String? = null,

    /**
     * Subtitle: The string for the iOS notification subtitle
     */
    var subtitle: String? = null,

    /**
     * Date: The string for the iOS notification date
     */
    var date: String? = null
) : DataSourcePacket() {

    var commandId = CommandId.COMMAND_ID_GET_NOTIFICATION_ATTRIBUTES

    /**
     * Title, message and subtitle have their leading half masked so their text is never printed
     * whole. The identifiers, size and date are shown as-is.
     */
    override fun describe(): String {
        return ("NotificationAttributes(notificationUid=$notificationUid" +
                ", appIdentifier=$appIdentifier" +
                ", title=${title?.let { ParsingUtils.maskLeadingHalf(it) }}" +
                ", message=${message?.let { ParsingUtils.maskLeadingHalf(it) }}" +
                ", messageSize=$messageSize" +
                ", subtitle=${subtitle?.let { ParsingUtils.maskLeadingHalf(it) }}" +
                ", date=$date)")
    }
}
