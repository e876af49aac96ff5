/*
 * Decodes ANCS data-source replies from a ByteArrayParser cursor into AppAttributes or
 * NotificationAttributes. Both methods first read a fixed header. They then loop over attribute
 * tuples, each one id byte, a two-byte length and that many value bytes, and decode the values as
 * UTF-8 text until no bytes remain. Both throw ServiceException when a tuple's length overruns the
 * remaining bytes, or when the attribute each requires (display name or date) never appeared.
 */
package ancs.datasource

import androidx.constraintlayout.solver.widgets.analyzer.DebugLogHelpers
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.hex.ByteArrayParser
import app.hex.readUInt16Checked
import app.log5.DiscLog
import encoding.ByteCodec
import encoding.Encoding
import kotlin.text.decodeToString as decodeString

object AncsParser {

    private const val TAG = "AncsDataSourceParser"

    /**
     * Expects the cursor at the app identifier, which fills the first attributesSize bytes,
     * followed by attribute tuples. For example, a tuple with id 0, length 4 and the bytes "Mail"
     * sets displayName to "Mail".
     */
    @Throws(ServiceException::class)
    fun parseAppAttributes(
        parser: ByteArrayParser,
        attributesSize: Int
    ): AppAttributes {
        val appIdentifier = parser.readString(attributesSize).trimEnd('\u0000') //format by ios, appIdentifier = com.apple.accessibility + 0x00
        val attr = AppAttributes(appIdentifier)
        DebugLogHelpers.logValue("parseAppAttributes appIdentifier=", appIdentifier, TAG)
        var containsDisplayName = false
        while (parser.remaining() > 0) {
            // Masking turns the signed byte into an unsigned id from 0 to 255; only 0 is
            // recognised, and every other id is handled as reserved.
            val appAttributeId = when (parser.readByte().toInt() and 0xff) {
                0 -> AppAttributeId.DISPLAY_NAME
                else -> AppAttributeId.RESERVED
            }
            // two-byte attribute length at the current position
            val attributeLength = parser.data.readUInt16Checked(parser.position, false)
            // Reading the length does not move the cursor, so it is stepped past the two length
            // bytes here before the value is read.
            parser.position += 2
            if (parser.remaining() < attributeLength) {
                //throw exception
                throw ServiceException(ErrorCode2.ANCS_INCOMPLETE_APP_ATTRIBUTES)
            }
            // This is set even when the value is empty, so an empty display name still passes the
            // final check.
            if (appAttributeId.value == 0) {
                containsDisplayName = true
            }
            if (attributeLength > 0 && parser.remaining() >= attributeLength) {
                val data = parser.readBytes(attributeLength)
                when (appAttributeId) {
                    AppAttributeId.DISPLAY_NAME -> {
                        attr.displayName = data.decodeString()
                    }
                    else -> {
                        //TODO implement
                        DiscLog.logErrorWithTag(TAG, "Not implement appAttributeId=$appAttributeId")
                    }
                }
            }
        }
        if (!containsDisplayName) {
            //throw exception
            throw ServiceException(ErrorCode2.ANCS_INCOMPLETE_APP_ATTRIBUTES)
        }
        return attr
    }

    /**
     * Expects four UID bytes first. Only fields whose attributes carried a non-empty value are
     * filled; the rest stay null.
     */
    @Throws(ServiceException::class)
    fun parseNotificationAttributes(parser: ByteArrayParser): NotificationAttributes {
        //+) snotificationUid
        val snotificationUid = parser.readBytes(4)
        // The four UID bytes become an eight-character hex string, two characters per byte, which
        // serves as the notification key.
        val notificationUid = ByteCodec.encode(snotificationUid, 0, snotificationUid.size, Encoding.HexEncoding)
        val attr = NotificationAttributes(notificationUid)
        DebugLogHelpers.logValue("parseNotificationAttributes notificationId=", notificationUid, TAG)
        var containsDate = false
        while (parser.remaining() > 0) {
            val notificationAttributeId = when (parser.readByte().toInt() and 0xff) {
                0 -> NotificationAttributeId.APP_IDENTIFIER
                1 -> NotificationAttributeId.TITLE
                2 -> NotificationAttributeId.SUBTITLE
                3 -> NotificationAttributeId.MESSAGE
                4 -> NotificationAttributeId.MESSAGE_SIZE
                5 -> NotificationAttributeId.DATE
                6 -> NotificationAttributeId.POSITIVE_ACTIVE_LABEL
                7 -> NotificationAttributeId.NEGATIVE_ACTIVE_LABEL
                else -> NotificationAttributeId.RESERVED
            }
            // two-byte attribute length at the current position
            val attributeLength = parser.data.readUInt16Checked(parser.position, false)
            parser.position += 2
            DiscLog.logErrorWithTag(TAG, "attributeId=$notificationAttributeId, attributeLength=$attributeLength, remaining=${parser.remaining()}")
            if (parser.remaining() < attributeLength) {
                //throw exception
                throw ServiceException(ErrorCode2.ANCS_INCOMPLETE_NOTIFICATION_ATTRIBUTES)
            }
            // Id 5 is the date; as with the display name above, its presence is tracked even when
            // its value is empty.
            if (notificationAttributeId.value == 5) {
                containsDate = true
            }
            // Zero-length values consume no bytes and leave the field unset. Ids 6 and 7 and
            // reserved ids still consume their bytes but are only logged.
            if (attributeLength > 0) {
                val data = parser.readBytes(attributeLength)
                when (notificationAttributeId) {
                    NotificationAttributeId.APP_IDENTIFIER -> {
                        attr.appIdentifier = data.decodeString()
                    }
                    NotificationAttributeId.TITLE -> {
                        attr.title = data.decodeString()
                    }
                    NotificationAttributeId.SUBTITLE -> {
                        attr.subtitle = data.decodeString()
                    }
                    NotificationAttributeId.MESSAGE -> {
                        attr.message = data.decodeString()
                    }
                    NotificationAttributeId.MESSAGE_SIZE -> {
                        // Kept as decoded text and not converted to a number.
                        attr.messageSize = data.decodeString()
                    }
                    NotificationAttributeId.DATE -> {
                        attr.date = data.decodeString()
                    }
                    else -> {
                        //TODO implement
                        DiscLog.logErrorWithTag(TAG, "Not implement notificationAttributeId=$notificationAttributeId")
                    }
                }
            }
        }
        if (!containsDate) {
            //throw exception
            throw ServiceException(ErrorCode2.ANCS_INCOMPLETE_NOTIFICATION_ATTRIBUTES)
        }
        return attr
    }
}
