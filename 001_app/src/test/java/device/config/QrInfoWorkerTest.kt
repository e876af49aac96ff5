package device.config

import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import app.advertise.QrResultCallback
import app.contract.ErrorCode2
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import app.hex.bytesToHex
import com.google.gson.JsonParser
import com.oplus.peldato.PeldaToApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.RuntimeEnvironment
import p2p.negotiation.WifiP2pDecision
import qrinfo.QRInfoDiscovery

/**
 * The QR content the QR-info discovery of the module registry gives: a request without a type is refused,
 * and a type that needs no P2P group gets this device's own config (type and model asked for, its id, a
 * fresh pairing salt and IV, its Bluetooth name) as JSON.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class QrInfoWorkerTest {

    @Before
    fun loadNativeKit() {
        System.load(System.getProperty("cpkit.library"))
        RuntimeEnvironment.getApplication()
    }

    private fun forward(vararg extras: Pair<String, Any>): Pair<String?, ErrorCode2?> {
        var answer: Pair<String?, ErrorCode2?> = null to null
        val bundle = Bundle().apply {
            extras.forEach { (key, value) -> if (value is Int) putInt(key, value) else putString(key, value as String) }
        }
        ServiceContainer.registry.resolve(QRInfoDiscovery::class.java).forward(bundle, object : QrResultCallback {
            override fun onSuccess(result: String) { answer = result to null }
            override fun onFailure(error: ErrorCode2) { answer = null to error }
        }, WifiP2pDecision())
        return answer
    }

    @Test
    fun refusesAnUntypedRequestAndAnswersOtherTypesWithThisDevicesConfig() {
        assertEquals(null to ErrorCode2.QR_ERROR_INVALID_TYPE, forward("qr_deviceType" to 4))

        BluetoothAdapter.getDefaultAdapter().setName("Desk phone")
        val json = JsonParser.parseString(forward("qr_type" to "plain", "qr_deviceType" to 4, "qr_model_id" to "0A1B2C").first)
            .asJsonObject
        assertEquals(4, json["DeviceTypeV2"].asInt)
        assertEquals("0A1B2C", json["ModelIdV2"].asString)
        val local = ServiceContainer.registry.resolve(DeviceMgrWrapper::class.java)
        assertEquals(bytesToHex(local.idBytes), json["DeviceIdV2"].asString)
        assertEquals(listOf(32, 12), listOf(json["DeviceKscV2"].asString.length, json["DeviceKscAliasV2"].asString.length))
        assertEquals("Desk phone", json["NameV2"].asString)
        assertEquals(1, json["version"].asInt)
    }
}
