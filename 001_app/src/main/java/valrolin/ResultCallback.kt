/*
 * Takes a connection request together with a MeasurementListener; NullSafeCallback forwards calls
 * to it.
 */
package valrolin

import connection.ConnectionRequest

interface ResultCallback {
    fun deliver(request: ConnectionRequest, callback: MeasurementListener)
}
