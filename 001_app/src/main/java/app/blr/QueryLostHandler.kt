package app.blr

import app.bluetooth.beacon.ServiceResultLostCache

/**
 * Told when the aging strategy finds a query result lost (BlrDiscover hands it the lost entry).
 */
fun interface QueryLostHandler {
    operator fun invoke(lostEvent: ServiceResultLostCache)
}
