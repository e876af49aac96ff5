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
        fun onP2pStateAvailable(state: Int)
    }

    interface DeviceInfoCallback {
        fun onResult(device: P2pDevice?)
    }

    interface ConnectionInfoCallback {
        fun onResult(p2pInfo: P2pInfo)
    }

    interface GroupInfoCallback {
        fun onResult(group: P2pGroup?)
    }

    /**
     * Outcome of a single request: exactly one of onSuccess or onFailure is expected.
     */
    interface ActionListener {
        fun onSuccess()
        /**
         * Receives an integer failure code.
         */
        fun onFailure(reason: Int)
    }

    /**
     * Every argument is nullable, so implementations must accept null tasks and listeners.
     */
    fun discoverPeers(channel: ChannelTask?, listener: ActionListener?)

    fun connect(channel: ChannelTask?, config: P2pConfig?, listener: ActionListener?)

    fun createGroup(channel: ChannelTask?, config: P2pConfig?, listener: ActionListener?)

    fun removeGroup(channel: ChannelTask?, listener: ActionListener?)

    fun requestDeviceInfo(channel: ChannelTask?, callback: P2pStateListener?)

    fun requestConnectionInfo(channel: ChannelTask?, callback: GroupInfoCallback?)

    fun requestGroupInfo(channel: ChannelTask?, callback: ActionListener?)

    fun requestPeerDevice(channel: ChannelTask?, callback: ActionListener?)

    fun requestDevice(channel: ChannelTask?, callback: DeviceInfoCallback?)

    fun requestPeers(channel: ChannelTask?, session: GroupSession?, callback: ActionListener?)

    fun requestConnectionStatus(channel: ChannelTask?, callback: ConnectionInfoCallback?)

}
