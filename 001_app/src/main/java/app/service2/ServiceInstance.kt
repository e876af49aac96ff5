package app.service2

import app.contract.ModelId
import app.iot.IotResponse

/**
 * params is a LinkedHashMap, so iterating it follows the insertion order of the request's
 * parameters. handle suspends until the answer arrives.
 */
interface ServiceInstance {
    fun create()
    suspend fun handle(modelId: ModelId, params: LinkedHashMap<String, String>): IotResponse<*>
}
