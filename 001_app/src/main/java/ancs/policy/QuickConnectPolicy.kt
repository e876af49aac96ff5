package ancs.policy

import app.contract.ErrorCode2
import app.contract.ServiceException
import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import com.oplus.pantaconnect.discovery.fusionprovider.ancs.AncsNotification

/** ANCS works only while the quick device connection switch is on; an unreadable switch counts as off. */
class QuickConnectPolicy : AncsPolicy {
    private fun check(): Result<Unit> {
        val enabled = ServiceContainer.registry.resolve(ToggleHolder::class.java).getEnabled().getOrDefault(false)
        return if (enabled) Result.success(Unit)
        else Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "quick device connection switch is off"))
    }

    override fun checkReconnect(): Result<Unit> = check()

    override fun checkNotification(notification: AncsNotification?): Result<Unit> = check()
}
