package app.pad

import android.os.Bundle
import app.advertise.QrResultCallback
import app.callback.CallbackTarget
import app.codec.CommonUtils
import app.contract.DeviceType2
import app.contract.ErrorCode2
import app.di3.ServiceContainer
import discovery.usecase.CallbackForwarder
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import p2p.negotiation.P2pNegoParameters
import qrcode.QrCodeType

/** The QR generator asks the registered QR service for a code's content and hands back its answer. */
@RunWith(RobolectricTestRunner::class)
class QrGeneratorImplTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val requests = ArrayList<Bundle>()
    private val nego = Proxy.newProxyInstance(
        P2pNegoParameters::class.java.classLoader, arrayOf(P2pNegoParameters::class.java)
    ) { _, _, _ -> null } as P2pNegoParameters

    /** Answers like the QR content worker: content for a known type, a failure for any other. */
    private val service = object : CallbackTarget {
        override fun forward(params: Bundle?, callback: QrResultCallback?, p2pOptions: P2pNegoParameters?) {
            requests.add(params!!)
            if (params.getString("qr_type") == "wifip2p_info") callback!!.onSuccess("QR:" + params.getString("qr_model_id"))
            else callback!!.onFailure(ErrorCode2.QR_ERROR_INVALID_TYPE)
        }
    }

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<CallbackForwarder> { CallbackForwarder(service) }
        }))
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun theServicesContentComesBackForTheRequestedType() = runBlocking {
        val result = QrGeneratorImpl().createQr(QrCodeType.WIFI_P2P_INFO, DeviceType2.values()[1], "M-42", nego)

        assertEquals("QR:M-42", result.getOrThrow())
        assertEquals("wifip2p_info", requests.single().getString("qr_type"))
        assertEquals(DeviceType2.values()[1].code, requests.single().getInt("qr_deviceType"))
    }

    @Test
    fun anUnknownTypeIsRefusedUnaskedAndAServiceFailureIsAFailure() = runBlocking {
        val unknown = QrGeneratorImpl().createQr(QrCodeType.UNKNOWN, DeviceType2.values()[1], "M-42", nego)
        assertTrue(unknown.exceptionOrNull() is LogBuilder)
        assertTrue(requests.isEmpty())

        val refused = QrGeneratorImpl().createQr(QrCodeType.WIFI_P2P_BT, DeviceType2.values()[1], "M-42", nego)
        assertTrue(refused.exceptionOrNull()!!.message!!.contains("QR_ERROR_INVALID_TYPE"))
    }
}
