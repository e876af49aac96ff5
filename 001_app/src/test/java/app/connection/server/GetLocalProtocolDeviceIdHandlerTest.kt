package app.connection.server

import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.ConnectionRequestDispatcherImpl
import deviceid.LocalDeviceId
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A client's getLocalProtocolDeviceId request through the connection service: the reply carries this device's
 * protocol device id, the one the discovery core keeps (six bytes), as the program's registry resolves it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class GetLocalProtocolDeviceIdHandlerTest {

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    @Test
    fun theReplyCarriesTheLocalProtocolDeviceId() {
        val reply = SealedResult.parseFrom(
            ConnectionRequestDispatcherImpl().dispatchSync("getLocalProtocolDeviceId", "client-3", ByteArray(0))
        )
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        val id = reply.data.toByteArray()
        assertEquals(6, id.size)
        assertArrayEquals(LocalDeviceId.getProtocolDeviceId().deviceId, id)
    }
}
