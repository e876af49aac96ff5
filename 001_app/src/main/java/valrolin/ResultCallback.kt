package valrolin

import connection.ConnectionRequest
import lan2.LanQosCallback

interface ResultCallback {
    fun deliver(request: ConnectionRequest, callback: LanQosCallback)
}
