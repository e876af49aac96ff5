package app.wifip2p

import app.common.GroupSession
import com.oplus.peldato.net.wifi.p2p.P2pConfig

/**
 * Bridge over Wi-Fi P2P operations. Results arrive through the listener or callback given with
 * each request.
 */
interface WifiP2pManagerBridge {

    fun setDeviceName(name: String)
    fun isWifiEnabled(): Boolean

    /**
     * Whether a group owner can remove one client instead of the whole group: what the
     * implementation's isWifiEnabled reports (WifiP2pManager.isGroupClientRemovalSupported).
     */
    fun isGroupRemovable(): Boolean = isWifiEnabled()
    /**
     * The feature is identified by an integer code.
     */
    fun isSupported(feature: Int): Boolean
    /**
     * Returns a Boolean outcome for the enable or disable request.
     */
    fun setEnabled(enable: Boolean): Boolean

    /**
     * Nullable result: callers must handle a missing delegate.
     */
    fun createDelegate(listener: ChannelListener?): ChannelTask?

    /**
     * Opens a channel through createDelegate; throws IllegalStateException when none is made.
     */
    fun initialize(listener: ChannelListener?): ChannelTask =
        checkNotNull(createDelegate(listener)) { "no wifi p2p channel" }

    /**
     * Cancels a pending connect. The implementation's discoverPeers slot is the one that makes the
     * platform's cancelConnect call.
     */
    fun cancelConnect(channel: ChannelTask?, listener: ActionListener?) = discoverPeers(channel, listener)

    abstract class ChannelTask {
        // Subclasses supply the work that the channel operations receive as ChannelTask.
        abstract fun execute()

        /** Closes the channel: execute is the implementation's close. */
        fun close() = execute()
    }

    interface ChannelListener {
        /**
         * Called when the channel created for createDelegate is lost.
         */
        fun onChannelDisconnected()
    }

    interface P2pStateListener {
        fun onP2pStateAvailable(p0: Int)
    }

    interface DeviceInfoCallback {
        fun onResult(p0: P2pDevice?)
    }

    interface ConnectionInfoCallback {
        fun onResult(p0: P2pInfo)
    }

    interface GroupInfoCallback {
        fun onResult(p0: P2pGroup?)
    }

    /**
     * Outcome of a single request: exactly one of onSuccess or onFailure is expected.
     */
    interface ActionListener {
        fun onSuccess()
        /**
         * Receives an integer failure code.
         */
        fun onFailure(p0: Int)
    }

    /**
     * Every argument is nullable, so implementations must accept null tasks and listeners.
     */
    fun discoverPeers(p0: ChannelTask?, p1: ActionListener?)

    fun connect(p0: ChannelTask?, p1: P2pConfig?, p2: ActionListener?)

    fun createGroup(p0: ChannelTask?, p1: P2pConfig?, p2: ActionListener?)

    fun removeGroup(p0: ChannelTask?, p1: ActionListener?)

    fun requestDeviceInfo(p0: ChannelTask?, p1: P2pStateListener?)

    fun requestConnectionInfo(p0: ChannelTask?, p1: GroupInfoCallback?)

    fun requestGroupInfo(p0: ChannelTask?, p1: ActionListener?)

    fun requestPeerDevice(p0: ChannelTask?, p1: ActionListener?)

    fun requestDevice(p0: ChannelTask?, p1: DeviceInfoCallback?)

    fun requestPeers(p0: ChannelTask?, p1: GroupSession?, p2: ActionListener?)

    fun requestConnectionStatus(p0: ChannelTask?, p1: ConnectionInfoCallback?)

}
