/*
 * Answers a model-id resource request by handing it to an optional fetcher, with an error response
 * as the fallback.
 */
package iot

import app.contract.ModelId
import app.iot.IotResponse
import app.service2.ServiceInstance as ModelIdFetcher
import java.util.LinkedHashMap

class IotResource(val fetcher: ModelIdFetcher?) {
    suspend fun getModelIdResource(
        params: ModelId?,
        headers: LinkedHashMap<String, String>?
    ): IotResponse<*> {
        // The fetcher is called only when both params and headers are present; a null in either
        // skips it.
        val response = if (params != null && headers != null) fetcher?.handle(params, headers) else null
        // Without a fetcher or a result, answer with error code -14
        return response ?: IotResponse(-14, null)
    }
}
