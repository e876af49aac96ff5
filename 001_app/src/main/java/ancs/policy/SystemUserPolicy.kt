package ancs.policy

import ancs.SystemSettingsReaderResolver
import app.contract.ErrorCode2
import app.contract.ServiceException
import com.oplus.pantaconnect.discovery.fusionprovider.ancs.AncsNotification

/** ANCS serves the system user only. */
class SystemUserPolicy : AncsPolicy {
    private fun check(): Result<Unit> =
        if (SystemSettingsReaderResolver().isSystemUser()) Result.success(Unit)
        else Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "not the system user"))

    override fun checkReconnect(): Result<Unit> = check()

    override fun checkNotification(notification: AncsNotification?): Result<Unit> = check()
}
