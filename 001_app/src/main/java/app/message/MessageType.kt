package app.message

/**
 * Type codes of the typed messages ([message.TypedMessage.messageType]) that the discovery side
 * hands on. Discovery results are the only type the files name.
 */
object MessageType {
    const val DISCOVERED_RESULT: Byte = 1
}
