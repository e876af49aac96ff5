package valrolin

import connection.ConnectionRequest

class NullSafeCallback(val delegate: ResultCallback?)
    : ResultCallback {

    override fun deliver(
        request: ConnectionRequest,
        callback: MeasurementListener
    ) {
        // delegate 为空时抛出 NullPointerException
        delegate?.deliver(request, callback)!!
    }
}
