package ancs.datasource

/**
 * ANCS notification attribute IDs, as requested and as found in Data Source responses.
 */
enum class NotificationAttributeId(val value: Int) {
    APP_IDENTIFIER(0),
    TITLE(1),
    SUBTITLE(2),
    MESSAGE(3),
    MESSAGE_SIZE(4),
    DATE(5),
    POSITIVE_ACTIVE_LABEL(6),
    NEGATIVE_ACTIVE_LABEL(7),
    RESERVED(255),
}
