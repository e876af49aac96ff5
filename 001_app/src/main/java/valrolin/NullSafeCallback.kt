package valrolin

import connection.ConnectionRequest
import lan2.LanQosCallback

class NullSafeCallback(val delegate: ResultCallback?)
    : ResultCallback {

    override fun deliver(
        request: ConnectionRequest,
        callback: LanQosCallback
    ) {
        // delegate 为空时抛出 NullPointerException
        delegate?.deliver(request, callback)!!
    }
}
