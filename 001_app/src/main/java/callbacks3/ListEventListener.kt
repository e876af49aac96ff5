package callbacks3

/**
 * <pre>
 * Listener for event from accessory
 * </pre>
 */
interface ListEventListener {
    /**
     * @param list
     * list object received
     * @param accessoryId
     * unique accessory id
     */
    fun onListReceived(list: ArrayList<*>, accessoryId: Int)

    /**
     * @param list
     * list object received
     */
    fun onTimedListReceived(list: ArrayList<*>, messageId: Int, sentVoltagemV: Long)
}
