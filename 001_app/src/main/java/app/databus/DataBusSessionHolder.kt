package app.databus

/**
 * Holds a data bus session.
 */
class DataBusSessionHolder(val session: DataBusSession)
