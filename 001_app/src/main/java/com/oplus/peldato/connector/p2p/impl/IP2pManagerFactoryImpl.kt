/*
 * Supplies P2pGroupTool objects through the factory interface, building a new P2pGroupImpl on
 * every buildP2pGroupTool call.
 */
package com.oplus.peldato.connector.p2p.impl

import androidx.annotation.Keep
import connection.connector.P2pGroupTool
import connection.connector.P2pGroupToolFactory
import peldato.connector.P2pGroupImpl

@Keep
class IP2pManagerFactoryImpl : P2pGroupToolFactory {
    override fun buildP2pGroupTool(): P2pGroupTool {
        return P2pGroupImpl()
    }
}
