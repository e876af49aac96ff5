package role

import connection.ConnectionStatus
import pair2.DeviceRole

/** The side that opens a link seeks; the side that accepts one provides. */
fun ConnectionStatus.toRole(): DeviceRole =
    if (this == ConnectionStatus.OPENED) DeviceRole.SEEKER else DeviceRole.PROVIDER
