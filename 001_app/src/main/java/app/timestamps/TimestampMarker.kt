/*
 * Marks the moments of the connection phases as they happen.
 */
package app.timestamps

interface TimestampMarker {
    fun markConnectionStart()
    fun markInitConnectionStart()
    fun markInitConnectionEnd()
    fun markPairFinish()
    fun markConnectionFinish()
}
