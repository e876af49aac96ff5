/*
 * One store write: date, list size, index, id hex and its flag.
 */
package app.senseless

data class SenselessBlacklistConfig(
    val blacklistDate: String,
    val blacklistSize: Int,
    val prefix: Int,
    val prefixData: String?,
    val supportResume: Int,
)
