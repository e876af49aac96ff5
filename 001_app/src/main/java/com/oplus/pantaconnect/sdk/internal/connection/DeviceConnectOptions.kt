/*
 * Options for one pair request: the connection type is required, scheduling defaults to FIFO, and
 * wakeup and extra args are optional; JvmOverloads adds the shorter Java constructors.
 */
package com.oplus.pantaconnect.sdk.internal.connection

import com.oplus.pantaconnect.sdk.Wakeup
import com.oplus.pantaconnect.sdk.connection.ConnectionArgs
import com.oplus.pantaconnect.sdk.connection.ConnectionType

data class DeviceConnectOptions @JvmOverloads constructor(
    val connectionType: ConnectionType,
    val scheduleStrategy: ConnectionScheduleStrategy = ConnectionScheduleStrategy.FIFO,
    val wakeup: Wakeup? = null,
    val deviceConnectionArgs: ConnectionArgs? = null
)
