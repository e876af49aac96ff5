package connection.connector

import app.device6.CaltaVoDeviceMapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The connect type the dialog is sent (ConnectorType.value) reads back as the same connector type. */
@RunWith(RobolectricTestRunner::class)
class ConnectorTypeValueTest {

    @Test
    fun theDialogsConnectTypeReadsBackAsItsConnectorType() {
        val sent = listOf(
            ConnectorType.GATT, ConnectorType.SPP, ConnectorType.P2P_TCP, ConnectorType.WLAN_TCP,
            ConnectorType.USB, ConnectorType.NETWORK_SETUP, ConnectorType.TV_WLAN_P2P,
            ConnectorType.SPP_INSECURE_ACCESSORY, ConnectorType.EXISTED_SECURE_CHANNEL
        )
        sent.forEach { assertEquals(it, CaltaVoDeviceMapper.toConnectType(it.value)) }
        // A code the dialog does not know falls back to the insecure SPP link.
        assertEquals(ConnectorType.SPP_INSECURE, CaltaVoDeviceMapper.toConnectType(ConnectorType.CLOUD.value))
    }
}
