/*
 * Implements WifiP2pManagerBridge over the platform WifiP2pManager and an OplusWifiP2pManager
 * built from the same context. createDelegate must run first: it initializes a platform channel
 * and wraps it in ChannelWrapper, and each channel-taking method casts its ChannelTask back to
 * that type to reach the channel. Action results return through ActionListenerAdapter, while
 * group, connection, state and device queries return through forwarder objects wrapping the bridge
 * callbacks. Each method's effect is the platform or vendor call it makes, noted below, rather
 * than what its bridge name suggests.
 */
package app.wifip2p

import android.content.Context
import android.net.wifi.oplus.p2p.OplusWifiP2pManager
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.os.Looper
import androidx.annotation.RequiresApi
import app.common.GroupSession
import app.common.MacAddressHolder
import com.oplus.peldato.net.wifi.p2p.P2pConfig
import com.oplus.peldato.net.wifi.p2p.P2pConfigImpl
import wifi.log.WifiLog

class WifiP2pManagerWrapper(
    private val context: Context,
    private val wifiP2pManager: WifiP2pManager,
) : WifiP2pManagerBridge {

    private val oplusManager = OplusWifiP2pManager(context)

    /**
     * Binds the channel to the calling thread's Looper, or to the main Looper on a thread without
     * one; a null listener registers no disconnect callback.
     */
    override fun createDelegate(listener: WifiP2pManagerBridge.ChannelListener?): ChannelWrapper {
        val channel = wifiP2pManager.initialize(
            context,
            Looper.myLooper() ?: Looper.getMainLooper(),
            listener?.let { WifiP2pManager.ChannelListener { it.onChannelDisconnected() } },
        )
        return ChannelWrapper(channel)
    }

    class ChannelWrapper(
        val channel: WifiP2pManager.Channel,
    ) : WifiP2pManagerBridge.ChannelTask() {
        /**
         * execute closes the platform channel; Channel.close exists only from API 27.
         */
        @RequiresApi(Build.VERSION_CODES.O_MR1)
        override fun execute() {
            channel.close()
        }
    }

    override fun connect(
        channel: WifiP2pManagerBridge.ChannelTask?,
        config: P2pConfig?,
        listener: WifiP2pManagerBridge.ActionListener?,
    ) {
        // Throws if channel is null or not a ChannelWrapper; after it, channel is smart-cast so
        // channel.channel is the platform handle. Every channel-taking method below starts with
        // the same cast.
        channel as ChannelWrapper
        // Safe cast: a null config, or one that is not a P2pConfigImpl, passes null on instead of
        // throwing.
        val p2pConfig = (config as? P2pConfigImpl)?.config
        // Issues platform createGroup with the unwrapped config.
        wifiP2pManager.createGroup(channel.channel, p2pConfig, ActionListenerAdapter(listener))
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun requestPeers(
        channel: WifiP2pManagerBridge.ChannelTask?,
        session: GroupSession?,
        callback: WifiP2pManagerBridge.ActionListener?,
    ) {
        channel as ChannelWrapper
        // Throws if session is not a MacAddressHolder or its macAddress is null; the address is
        // the client removed from the group.
        val mac = (session as MacAddressHolder).macAddress!!
        wifiP2pManager.removeClient(channel.channel, mac, ActionListenerAdapter(callback))
    }

    override fun discoverPeers(
        channel: WifiP2pManagerBridge.ChannelTask?,
        listener: WifiP2pManagerBridge.ActionListener?,
    ) {
        channel as ChannelWrapper
        // Cancels an ongoing connect.
        wifiP2pManager.cancelConnect(channel.channel, ActionListenerAdapter(listener))
    }

    override fun createGroup(
        channel: WifiP2pManagerBridge.ChannelTask?,
        config: P2pConfig?,
        listener: WifiP2pManagerBridge.ActionListener?,
    ) {
        channel as ChannelWrapper
        // Strict cast, unlike connect: a null or foreign config throws here.
        val p2pConfig = (config as P2pConfigImpl).config
        // Issues a platform connect with the unwrapped config.
        wifiP2pManager.connect(channel.channel, p2pConfig, ActionListenerAdapter(listener))
    }

    override fun requestGroupInfo(
        channel: WifiP2pManagerBridge.ChannelTask?,
        callback: WifiP2pManagerBridge.ActionListener?,
    ) {
        channel as ChannelWrapper
        // Starts peer discovery.
        wifiP2pManager.discoverPeers(channel.channel, ActionListenerAdapter(callback))
    }

    override fun requestConnectionInfo(
        channel: WifiP2pManagerBridge.ChannelTask?,
        callback: WifiP2pManagerBridge.GroupInfoCallback?,
    ) {
        channel as ChannelWrapper
        // Queries group info; GroupInfoForwarder delivers the result to callback.
        wifiP2pManager.requestGroupInfo(channel.channel, GroupInfoForwarder(callback))
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun requestDeviceInfo(
        channel: WifiP2pManagerBridge.ChannelTask?,
        callback: WifiP2pManagerBridge.P2pStateListener?,
    ) {
        channel as ChannelWrapper
        // Queries the P2P state; P2pStateForwarder delivers it to callback.
        wifiP2pManager.requestP2pState(channel.channel, P2pStateForwarder(callback))
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun setEnabled(enabled: Boolean): Boolean {
        // Passes enabled to the vendor setNfcTriggered call and returns its result after logging
        // it.
        val result = oplusManager.setNfcTriggered(enabled)
        WifiLog.logInfo("WifiP2pManagerWrapper", "setNfcTriggered result is $result")
        return result
    }

    override fun requestPeerDevice(
        channel: WifiP2pManagerBridge.ChannelTask?,
        callback: WifiP2pManagerBridge.ActionListener?,
    ) {
        channel as ChannelWrapper
        // Stops peer discovery.
        wifiP2pManager.stopPeerDiscovery(channel.channel, ActionListenerAdapter(callback))
    }

    override fun removeGroup(
        channel: WifiP2pManagerBridge.ChannelTask?,
        listener: WifiP2pManagerBridge.ActionListener?,
    ) {
        channel as ChannelWrapper
        wifiP2pManager.removeGroup(channel.channel, ActionListenerAdapter(listener))
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun requestDevice(
        channel: WifiP2pManagerBridge.ChannelTask?,
        callback: WifiP2pManagerBridge.DeviceInfoCallback?,
    ) {
        channel as ChannelWrapper
        // Queries this device's info; DeviceInfoForwarder delivers it to callback.
        wifiP2pManager.requestDeviceInfo(channel.channel, DeviceInfoForwarder(callback))
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun isWifiEnabled(): Boolean {
        // Returns whether the platform supports removing group clients.
        return wifiP2pManager.isGroupClientRemovalSupported()
    }

    @RequiresApi(Build.VERSION_CODES.R)
    override fun isSupported(freq: Int): Boolean {
        // Always enables autonomous group-owner mode on freq with a null third argument; the
        // vendor result is logged and returned.
        val result = oplusManager.setPcAutonomousGo(true, freq, null)
        WifiLog.logInfo(
            "WifiP2pManagerWrapper",
            "setPcAutonomousGo: enable = true, freq = $freq , reverse = null result is $result",
        )
        return result
    }

    /**
     * Hands name to the vendor saveExternalPeerAddress call.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun setDeviceName(name: String) {
        // saveExternalPeerAddress returns nothing, so the logged result is Unit
        val result = oplusManager.saveExternalPeerAddress(name)
        WifiLog.logInfo("WifiP2pManagerWrapper", "saveExternalPeerAddress result is $result")
    }

    override fun requestConnectionStatus(
        channel: WifiP2pManagerBridge.ChannelTask?,
        callback: WifiP2pManagerBridge.ConnectionInfoCallback?,
    ) {
        channel as ChannelWrapper
        // Queries connection info; ConnectionInfoForwarder delivers it to callback.
        wifiP2pManager.requestConnectionInfo(channel.channel, ConnectionInfoForwarder(callback))
    }
}
