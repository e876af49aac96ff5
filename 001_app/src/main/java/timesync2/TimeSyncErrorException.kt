/*
 * Time sync error that takes its code and message from the caller.
 */
package timesync2

class TimeSyncErrorException(errorCode: Int, msg: String) : TimeSyncException(errorCode, msg)
