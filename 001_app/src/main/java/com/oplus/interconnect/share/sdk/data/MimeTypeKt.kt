/*
 * Maps MimeType to an integer task type and parses mime strings back to MimeType.
 */
package com.oplus.interconnect.share.sdk.data

/**
 * Text, file, image, video and audio share task type 1; IMAGE_AND_VIDEO and UNKNOWN reach the else
 * branch and give 0.
 */
fun MimeType.mimeTypeToTaskType(): Int {
    return when (this) {
        MimeType.APP_LINK -> 2
        MimeType.TEXT,
        MimeType.FILE,
        MimeType.IMAGE,
        MimeType.VIDEO,
        MimeType.AUDIO -> 1

        MimeType.EXCHANGE_INFO -> 4 // type 4 for exchange info
        MimeType.PARAMETERS -> 3
        MimeType.CAST -> 5
        MimeType.RELAY -> 6
        else -> 0
    }
}


/**
 * Matching is exact, so "image/png" is not IMAGE and yields UNKNOWN.
 */
fun String.toMimeType(): MimeType {
    return when (this) {
        MimeType.APP_LINK.value -> MimeType.APP_LINK
        MimeType.TEXT.value -> MimeType.TEXT
        MimeType.FILE.value -> MimeType.FILE
        MimeType.IMAGE.value -> MimeType.IMAGE
        MimeType.VIDEO.value -> MimeType.VIDEO
        MimeType.EXCHANGE_INFO.value -> MimeType.EXCHANGE_INFO
        MimeType.PARAMETERS.value -> MimeType.PARAMETERS
        MimeType.AUDIO.value -> MimeType.AUDIO
        MimeType.CAST.value -> MimeType.CAST
        MimeType.RELAY.value -> MimeType.RELAY
        MimeType.IMAGE_AND_VIDEO.value -> MimeType.IMAGE_AND_VIDEO
        else -> MimeType.UNKNOWN
    }
}
