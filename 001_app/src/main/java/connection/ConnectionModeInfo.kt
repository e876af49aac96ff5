/*
 * Supplies an optional payload and an optional open mode for opening connections.
 */
package connection

import com.oplus.pantaconnect.agents.OpenConnectionMode

interface ConnectionModeInfo {
    fun getData(): ByteArray?

    fun getOpenConnectionMode(): OpenConnectionMode?
}
