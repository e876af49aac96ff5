package account5

import app.util3.ThreadPoolUtils
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.common.util.AcLogUtil

class ResponseCallback(
    val manager: AsyncRequestManager,
    val traceId: String,
    val methodId: String
) : AcCallback<Any> {

    override fun call(result: Any) {
        AcLogUtil.i(
            manager.tag,
            "requestFinish response traceId:$traceId $methodId on ${Thread.currentThread().id},appId: ${manager.baseAppId}}"
        )
        // Finishing is queued on the same executor as AsyncCallTask, so it runs in order with the
        // tasks started there. A callback that timed out and was replaced answers nobody: its
        // callers already got -203, and the newer request's callers wait for their own answer.
        ThreadPoolUtils.namedSingleExecutor.value.execute {
            if (manager.asyncCallbacks[methodId] === this) androidx.room.ExtraArgumentTask(manager, methodId, 5, result).run()
        }
    }
}
