package com.oplus.pantaconnect.sdk.connection

import com.oplus.pantaconnect.agents.InternalPairAction

/** How a connection request is to be paired: accepted, rejected, or authenticated by PIN or by the app. */
enum class PairAction {
    ACCEPT,
    REJECT,
    PIN_AUTH,
    CUSTOMIZE_AUTH
}

/** The pair action as the messages to the service carry it; none given is the message's default, ACCEPT. */
fun PairAction?.toPairAction(): InternalPairAction = when (this) {
    null, PairAction.ACCEPT -> InternalPairAction.ACCEPT
    PairAction.REJECT -> InternalPairAction.REJECT
    PairAction.PIN_AUTH -> InternalPairAction.PIN_AUTH
    PairAction.CUSTOMIZE_AUTH -> InternalPairAction.CUSTOMIZE_AUTH
}
