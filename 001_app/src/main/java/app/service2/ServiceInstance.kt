package app.service2

import app.callback.ServiceCallback
import app.contract.ModelId

/**
 * params is a LinkedHashMap, so iterating it follows the insertion order of property codes.
 */
interface ServiceInstance {
    fun create()
    fun handle(modelId: ModelId, params: LinkedHashMap<PropertyCode, PropertyValue>, callback: ServiceCallback): Any
}
