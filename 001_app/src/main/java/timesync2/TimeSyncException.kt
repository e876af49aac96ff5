/*
 * Base time sync exception; its string form puts the numeric error code first.
 */
package timesync2

open class TimeSyncException(val errorCode: Int, msg: String) : Exception(msg) {
    override fun toString(): String {
        return "error code: $errorCode, ${super.toString()}"
    }
}
