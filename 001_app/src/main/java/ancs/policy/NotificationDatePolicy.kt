package ancs.policy

import app.contract.ErrorCode2
import app.contract.ServiceException
import com.oplus.pantaconnect.discovery.fusionprovider.ancs.AncsNotification
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Drops a notification dated before the link it arrived on was connected, so that a reconnect does
 * not report old notifications again. A date in another form than ANCS's (e.g. empty) passes.
 */
class NotificationDatePolicy : AncsPolicy {
    override fun checkNotification(notification: AncsNotification?): Result<Unit> {
        if (notification == null) return Result.success(Unit)
        val date = runCatching { LocalDateTime.parse(notification.date, ANCS_DATE) }.getOrNull()
            ?: return Result.success(Unit)
        return if (date.isBefore(notification.connectedDateTime.withNano(0))) {
            Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "notification date ${notification.date} is before the connection"))
        } else {
            Result.success(Unit)
        }
    }

    private companion object {
        /** The ANCS date attribute: yyyyMMdd'T'HHmmSS, local time. */
        val ANCS_DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss")
    }
}
