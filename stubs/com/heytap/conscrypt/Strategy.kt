// Stand-in for the vendor conscrypt's session strategy (no registry serves that fork): the served
// org.conscrypt has a single session-cache policy, so the strategy is taken and not applied.
package com.heytap.conscrypt

import org.conscrypt.ClientSessionContext

enum class Strategy {
    OPEN,
    GOOGLE_RECOMMEND
}

@Suppress("UNUSED_PARAMETER")
fun ClientSessionContext.setStrategy(strategy: Strategy) {
}
