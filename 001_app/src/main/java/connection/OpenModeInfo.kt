/*
 * Returns the constructor's open mode, and its payload is always null.
 */
package connection

import com.oplus.pantaconnect.agents.OpenConnectionMode

/**
 * 携带 OpenConnectionMode 的数据
 *
 */
class OpenModeInfo(private val openMode: OpenConnectionMode) : ConnectionModeInfo {

    override fun getData(): ByteArray? = null

    override fun getOpenConnectionMode(): OpenConnectionMode = openMode
}
