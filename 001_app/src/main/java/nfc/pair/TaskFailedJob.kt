/*
 * Reports a task failure only while the owner is active. It clears the flag before notifying, so a
 * repeat call does nothing.
 */
package nfc.pair

internal class TaskFailedJob(
    private val owner: DeviceTypeProvider,
    private val isServer: Boolean,
) {
    suspend operator fun invoke() {
        if (!owner.active) return
        owner.logger.debug("notifyTaskFailed, isServer:$isServer")
        owner.active = false
        owner.serviceContainer.notifyTaskFail(isServer)
    }
}
