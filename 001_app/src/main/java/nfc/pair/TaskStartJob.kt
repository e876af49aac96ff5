/*
 * Marks the owner active and notifies task start, so a later TaskFailedJob on the same owner will
 * report.
 */
package nfc.pair

internal class TaskStartJob(
    private val owner: DeviceTypeProvider,
    private val isServer: Boolean
) {
    suspend operator fun invoke() {
        owner.logger.debug("notifyTaskStart, isServer:$isServer")
        owner.active = true
        owner.serviceContainer.notifyTaskStart(isServer)
    }
}
