/*
 * Common base for parsed packets; subclasses may override describe to give a text summary.
 */
package ancs.datasource

abstract class DataSourcePacket {
    open fun describe(): String {
        return "DataSourcePacket()"
    }
}
