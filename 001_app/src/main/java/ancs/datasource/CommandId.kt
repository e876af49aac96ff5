package ancs.datasource

/**
 * ANCS Control Point command IDs; value is the byte sent on the wire.
 */
enum class CommandId(val value: Int) {
    COMMAND_ID_GET_NOTIFICATION_ATTRIBUTES(0),
    COMMAND_ID_GET_APP_ATTRIBUTES(1),
    COMMAND_ID_PERFORM_NOTIFICATION_ACTION(2),
    COMMAND_ID_RESERVED(255),
}
