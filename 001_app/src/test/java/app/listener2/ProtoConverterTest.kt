package app.listener2

import app.contract.DeviceType2
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.sdk.discovery.fusion.Identity
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import com.oplus.pantaconnect.sdk.discovery.fusion.TerminalInfo
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A found service node goes to the SDK client as ServiceNodeParams (DiscoveryServiceListener): the terminal's
 * identity goes with it.
 */
class ProtoConverterTest {

    @Test
    fun theTerminalsIdentityIsCarried() {
        val node = ServiceNode(
            "svc", ServiceInfo("svc", byteArrayOf(1)),
            TerminalInfo("dev", "phone", DeviceType2.ALL, identity = Identity("acct", "group", "contact")), StrategyType.BLE
        )
        val identity = ProtoConverter.toParams(node).terminalInfo.identity
        assertEquals(listOf("acct", "group", "contact"), listOf(identity.accountHash, identity.accountGroup, identity.contactHash))
    }
}
