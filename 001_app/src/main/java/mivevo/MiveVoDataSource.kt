/*
 * Wraps the IoT SDK as a service instance: create initializes the SDK, and handle turns the
 * callback-based resource lookup into a suspend call.
 */
package mivevo

import android.content.Context
import app.contract.ModelId
import app.iot.IotResponse
import app.iot.ModelIdResource
import app.service2.ServiceInstance
import com.heytap.smarthome.iot.api.platform.IoTDeviceManagerApiNew
import com.heytap.smarthome.iot.api.platform.IoTDeviceManagerNew
import coroutine.ext.ContinuationExt
import kotlinx.coroutines.suspendCancellableCoroutine

class MiveVoDataSource(
    private val context: Context
) : ServiceInstance {

    override fun create() {
        IoTDeviceManagerApiNew.init(
            context, "YOUR_IOT_APP_KEY", false
        )
    }

    override suspend fun handle(
        request: ModelId,
        params: LinkedHashMap<String, String>
    ): IotResponse<ModelIdResource?> {
        return suspendCancellableCoroutine { continuation ->
            try {
                // The callback resumes the suspended coroutine from onSuccess or onFailed.
                IoTDeviceManagerNew.getInstance().getOafResource(
                    request.text, params as Map<String, Any>, OafResultCallback(request, continuation)
                )
            } catch (e: Exception) {
                // A synchronous exception from the SDK call resumes the coroutine at once with
                // code -15 and no resource, so the caller is not left waiting.
                ContinuationExt.resumeSafely(continuation, IotResponse(-15, null))
            }
        }
    }

}
