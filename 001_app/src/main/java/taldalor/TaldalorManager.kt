package taldalor

import android.content.Context
import com.heytap.mcssdk.PushService
import datatrans.logging.DatatransLog

/**
 * The push client over the system's push service, through the push SDK: it hands the SDK the
 * application context and registers when the push service is installed. The register id comes
 * from the push service alone; the SDK here is a stand-in that gives none, so the id queries fail.
 */
class TaldalorManager(context: Context) : PushDelegate {
    private val appContext: Context = context.applicationContext ?: context

    override fun getRegisterId(): Result<String> =
        Result.failure(IllegalStateException("push register id is not available"))

    override fun queryIncludeDeviceId(): Result<String> =
        Result.failure(IllegalStateException("push device id is not available"))

    override fun prepare() {
        PushService.a_2.a.a = appContext
    }

    override fun register() {
        if (!PushService.a_2.a.j(appContext)) {
            DatatransLog.warnWithTag(TAG, "register, push service is not installed")
            return
        }
        DatatransLog.debugWithTag(TAG, "register, waiting for the push service")
    }

    override fun unregister() {
        DatatransLog.debugWithTag(TAG, "unregister")
    }

    private companion object {
        const val TAG = "TaldalorManager"
    }
}
