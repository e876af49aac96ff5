/*
 * Turns a nullable ResultCallback into a non-null one by forwarding each deliver call to the
 * wrapped instance.
 */
package valrolin

import connection.ConnectionRequest

class NullSafeCallback(val delegate: ResultCallback?)
    : ResultCallback {

    override fun deliver(
        request: ConnectionRequest,
        callback: MeasurementListener
    ) {
        // delegate 为空时不投递
        delegate?.deliver(request, callback)
    }
}
