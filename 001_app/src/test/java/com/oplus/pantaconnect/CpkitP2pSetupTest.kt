package com.oplus.pantaconnect

import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pManager
import com.oplus.peldato.PeldaToApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWifiP2pManager

/**
 * The native kit's Wi-Fi Direct link: the side that is to be the group owner creates the group under the
 * kit's network name and passphrase, the other side connects to that group, and a teardown removes the
 * owner's group or cancels the client's connect.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class, shadows = [CpkitP2pSetupTest.RecordingP2pManager::class, CpkitP2pSetupTest.HostChannel::class])
class CpkitP2pSetupTest {

    @Implements(WifiP2pManager::class)
    class RecordingP2pManager : ShadowWifiP2pManager() {
        @Implementation
        override fun createGroup(c: WifiP2pManager.Channel, config: WifiP2pConfig?, l: WifiP2pManager.ActionListener?) {
            calls.add("createGroup ${config?.networkName} ${config?.passphrase}")
        }

        @Implementation
        override fun connect(c: WifiP2pManager.Channel, config: WifiP2pConfig?, l: WifiP2pManager.ActionListener?) {
            calls.add("connect ${config?.networkName} ${config?.passphrase}")
        }

        @Implementation
        override fun removeGroup(c: WifiP2pManager.Channel, l: WifiP2pManager.ActionListener?) {
            calls.add("removeGroup")
        }

        @Implementation
        fun cancelConnect(c: WifiP2pManager.Channel, l: WifiP2pManager.ActionListener?) {
            calls.add("cancelConnect")
        }

        companion object {
            val calls = mutableListOf<String>()
        }
    }

    /** Robolectric's channel has no connection to the system's P2P service to close. */
    @Implements(WifiP2pManager.Channel::class)
    class HostChannel {
        @Implementation
        fun close() {}
    }

    @Test
    fun theOwnerCreatesTheGroupTheClientJoinsItAndTeardownUndoesEach() {
        RecordingP2pManager.calls.clear()
        val kit = CpkitCallback()

        assertEquals(0, kit.setupP2PConnection("DIRECT-kt-pad", "p2p-pass1", true))
        assertEquals(0, kit.setupP2PConnection("DIRECT-kt-pad", "p2p-pass1", false))
        assertEquals(0, kit.teardownP2PConnection(true))
        assertEquals(0, kit.teardownP2PConnection(false))

        assertEquals(
            listOf("createGroup DIRECT-kt-pad p2p-pass1", "connect DIRECT-kt-pad p2p-pass1", "removeGroup", "cancelConnect"),
            RecordingP2pManager.calls
        )
    }
}
