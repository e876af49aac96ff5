/*
 * Start and stop contract for an advertiser; each call reports its outcome as a Result.
 */
package app.blr

internal interface AdvertiseHandler {
    fun start(): Result<Unit>

    fun stop(): Result<Unit>
}
