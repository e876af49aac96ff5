/*
 * Holds one sync outcome, which AccessoryStatsReporter filters by state and routes by connectType.
 */
package app.accessory.sync

data class SyncInfo(
    val relatedId: String,
    val connectType: Int,
    val address: String,
    val deviceName: String,
    val result: Int,
    val state: Int
)
