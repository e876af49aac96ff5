/*
 * Wraps an advertise request with a random trace id and renders it as one log line naming the
 * client, the resolvable device id's hex address and, for model-id options, the connectable flag.
 */
package ble.advertise

import app.advertise.AdvertiseOptionsBase
import app.advertise.DeviceAdvertiseOptions
import app.advertise.CaltaVoModelIdAdvertiseOptions
import java.util.UUID

class AdvertiseRequestInfo(
    val request: AdvertiseOptionsBase
)  {
    val traceId = UUID.randomUUID().toString()
    override fun toString(): String {
        // fHide stays null unless the request wraps CaltaVoModelIdAdvertiseOptions.
        val details = "{rdi=${request.getResolvableDeviceId().hexAddress}, fHide=${((request as? DeviceAdvertiseOptions)
            ?.options as? CaltaVoModelIdAdvertiseOptions)?.connectable}}"
        return "request(startAdvertise) traceId=$traceId, client=${request.client}, details=$details"
    }
}
