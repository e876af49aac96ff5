/*
 * Time sync exception for timeouts, with a fixed error code of 3.
 */
package timesync2

class TimeSyncTimeoutException : TimeSyncException(3, "Timeout")
