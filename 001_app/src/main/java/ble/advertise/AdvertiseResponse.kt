/*
 * Holds the outcome of a start-advertise request with its trace id and optional session, and turns
 * it into one log line.
 */
package ble.advertise

import app.advertise3.Advertisement
import encoding.maskLeadingHalf

class AdvertiseResponse(
    val traceId: String,
    val result: Result<Boolean>,
    val client: AdvertiseSession?,
) {
    override fun toString(): String {
        // The token is masked and the device id is shown in masked form; a null client makes every
        // detail print as null.
        val token = client?.token?.maskLeadingHalf()
        val strategy = client?.listener?.name
        val rdi = client?.listener?.resolvableDeviceId?.maskedAddress
        val details = "{name=$token, strategy=$strategy, rdi=$rdi}"
        // Result is split so a success shows its Boolean and a failure shows its exception
        // message.
        return "response(startAdvertise) traceId=$traceId, client=${client?.settings?.packageName}, " +
            "result=${result.getOrNull()}, exception=${result.exceptionOrNull()?.message}, " +
            "details=$details"
    }
}
