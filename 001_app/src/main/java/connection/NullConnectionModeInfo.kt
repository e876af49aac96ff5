/*
 * Stateless, so one instance serves wherever a ConnectionModeInfo without payload or open mode is
 * needed.
 */
package connection

import com.oplus.pantaconnect.agents.OpenConnectionMode

/**
 * 空的 [ConnectionModeInfo] 实现，不携带任何数据，[getOpenConnectionMode] 返回 null
 *
 */
class NullConnectionModeInfo : ConnectionModeInfo {
    override fun getData(): ByteArray? {
        return null
    }

    override fun getOpenConnectionMode(): OpenConnectionMode? {
        return null
    }
}
