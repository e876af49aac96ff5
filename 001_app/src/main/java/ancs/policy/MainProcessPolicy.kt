package ancs.policy

import ancs.ContextResolver
import android.content.Context
import app.codec.CommonUtils
import app.contract.ErrorCode2
import app.contract.ServiceException
import com.oplus.pantaconnect.discovery.fusionprovider.ancs.AncsNotification

/** ANCS runs in the app's main process only, not in its :service or :ui processes. */
class MainProcessPolicy : AncsPolicy {
    private fun check(): Result<Unit> {
        val context = ContextResolver.instance() as Context
        val processName = CommonUtils.getCurrentProcessName(context)
        return if (processName == context.packageName) Result.success(Unit)
        else Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "not the main process: $processName"))
    }

    override fun checkReconnect(): Result<Unit> = check()

    override fun checkNotification(notification: AncsNotification?): Result<Unit> = check()
}
