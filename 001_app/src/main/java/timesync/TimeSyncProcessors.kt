/*
 * Holds a single TimeSyncDelegate instance for the whole process.
 */
package timesync

object TimeSyncProcessors {

    val processor = TimeSyncDelegate()

}
