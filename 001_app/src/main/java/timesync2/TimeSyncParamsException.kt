/*
 * Time sync exception for unexpected parameters, with a fixed error code of 1.
 */
package timesync2

class TimeSyncParamsException : TimeSyncException(1, "Params unexpected")
