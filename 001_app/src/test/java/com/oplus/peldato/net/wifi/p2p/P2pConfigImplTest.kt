package com.oplus.peldato.net.wifi.p2p

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The builder the P2P connect takes by reflection (WifiP2pFactoryImpl.createConfigBuilderByInvoke)
 * hands each setter's value to the framework builder, so the built config carries them.
 */
@RunWith(RobolectricTestRunner::class)
class P2pConfigImplTest {

    @Test
    fun theReflectiveBuilderSetsTheGivenValues() {
        val config = WifiP2pFactoryImpl().createConfigBuilderByInvoke()!!
            .setNetworkName("DIRECT-ab-Desk")
            .setPassphrase("passphrase1")
            .setGroupOperatingFrequency(5180)
            .disablePersistentMode()
            .build()!!.config

        assertEquals("DIRECT-ab-Desk", config.networkName)
        assertEquals("passphrase1", config.passphrase)
        assertEquals(5180, config.groupOwnerBand)
        // A group that is not persistent is temporary (-1).
        assertEquals(-1, config.networkId)
    }
}
