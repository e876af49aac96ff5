/*
 * Bridges SDK resource callbacks back into a waiting coroutine by resuming it with an IotResponse.
 */
package mivevo

import app.codec.CommonUtils
import app.contract.ModelId
import app.iot.IotResponse
import app.iot.ModelIdResource
import com.heytap.smarthome.iot.api.platform.inter.GetOafResCallback
import kotlin.coroutines.Continuation

class OafResultCallback(
    private val request: ModelId,
    private val continuation: Continuation<IotResponse<ModelIdResource?>>
) : GetOafResCallback {

    override fun onFailed(errorCode: Int) {
	val result = IotResponse(errorCode, null as ModelIdResource?)
	// Resumes only while the coroutine is active. Exceptions from resuming, such as a second
	// resume, are swallowed.
	if (CommonUtils.isCoroutineActive(continuation.context)) {
	    try {
		continuation.resumeWith(Result.success(result))
	    } catch (e: Exception) {
	    }
	}
    }

    override fun onSuccess(ruleNo: Int, resourceFilePath: String?) {
	// A null file path still yields code 0, but with a null resource.
	val resource = resourceFilePath?.let { ModelIdResource(request, ruleNo, it) }
	val result = IotResponse(0, resource)
	if (CommonUtils.isCoroutineActive(continuation.context)) {
	    try {
		continuation.resumeWith(Result.success(result))
	    } catch (e: Exception) {
	    }
	}
    }

}
