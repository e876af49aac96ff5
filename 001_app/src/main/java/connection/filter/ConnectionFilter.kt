package connection.filter

/**
 * Checks that a LAN connection has to pass at several stages; a failed result carries the reason.
 */
interface ConnectionFilter {

    /**
     * Implementations here report failure through Result with a ServiceException inside, rather
     * than throwing.
     */
    fun beforeGoodbye(): Result<Unit>

    fun beforeQuery(): Result<Unit>

    fun afterSenseless(options: AfterSenselessOptions): Result<Unit>

    fun beforeSenseless(): Result<Unit>

    fun afterQuery(options: AfterQueryOptions): Result<Unit>

    fun afterGoodbye(options: AfterGoodbyeOptions): Result<Unit>
}
