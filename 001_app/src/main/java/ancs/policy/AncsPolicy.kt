package ancs.policy

import com.oplus.pantaconnect.discovery.fusionprovider.ancs.AncsNotification

/**
 * A condition the ANCS client checks before it reconnects a bound iPhone or reports a notification
 * (null for a removal); a failure stops the step.
 */
interface AncsPolicy {
    fun checkReconnect(): Result<Unit> = Result.success(Unit)

    fun checkNotification(notification: AncsNotification?): Result<Unit> = Result.success(Unit)
}
