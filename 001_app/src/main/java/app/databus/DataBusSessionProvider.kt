package app.databus

/**
 * This is an abstraction of building data bus sessions.
 */
interface DataBusSessionProvider {

    /**
     * Builds a DataBusSession for the caller to hold and use.
     */
    fun buildDataBusSession(): DataBusSession

}
