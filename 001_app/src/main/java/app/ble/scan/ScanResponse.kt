/*
 * Holds the outcome of one start-scan request, keyed by trace id, and formats it as one log line.
 */
package app.ble.scan

class ScanResponse(
    val traceId: String,
    val result: Result<Boolean>,
    val client: ScanRequest?,
) {
    override fun toString(): String {
        val builder = StringBuilder("response(startScan) ")
        builder.append("traceId=").append(traceId).append(", ")
        builder.append("client=").append(client?.client).append(", ")
        // A failed result prints result=null, and a successful one prints exception=null; a
        // missing request prints client=null.
        builder.append("result=").append(result.getOrNull()).append(", ")
        builder.append("exception=").append(result.exceptionOrNull()?.message)
        return builder.toString()
    }
}
