package com.oplus.pantaconnect.sdk.connection

import com.oplus.pantaconnect.sdk.Wakeup

/**
 * A connection request of an SDK client: the link to connect over, the app to wake on the other
 * side, how to pair, and extra text for the peer.
 */
data class ConnectionOptions @JvmOverloads constructor(
    val connectionType: ConnectionType,
    val wakeupArgs: Wakeup? = null,
    val pairAction: PairAction? = null,
    val connectionArgs: ConnectionArgs? = null,
)
