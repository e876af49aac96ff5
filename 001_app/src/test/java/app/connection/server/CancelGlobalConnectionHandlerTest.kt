package app.connection.server

import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.ConnectionRequestDispatcherImpl
import device.DeviceInfo3
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A client's cancelGlobalDeviceConnection request through the connection service: the global connect in progress
 * to the device is cancelled by its transaction id; for a PC (type 6) that transaction is then forgotten, while
 * for a type 11 device it is kept.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class CancelGlobalConnectionHandlerTest {

    private val transactions get() = ServerHolder.server.transactionIds

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() {
        transactions.remove(PC)
        transactions.remove(OTHER)
    }

    private fun cancel(id: String, type: Int) {
        val device = DeviceInfo3.newBuilder().setTempId("t-$id").setProtocolDeviceId(id).setDisplayName("Desk")
            .setDeviceType(type).build()
        val reply = ConnectionRequestDispatcherImpl().dispatchSync("cancelGlobalDeviceConnection", "client-5", device.toByteArray())
        assertEquals(ResultCode.SUCCESS, SealedResult.parseFrom(reply).resultCode)
    }

    @Test
    fun aPcsCancelledTransactionIsForgottenAndAType11sKept() {
        transactions[PC] = 41
        transactions[OTHER] = 42
        cancel(OTHER, 11)
        cancel(PC, 6)
        // The cancel runs on the server's scope: wait for the PC's transaction to go.
        val deadline = System.currentTimeMillis() + 10_000
        while (transactions.containsKey(PC) && System.currentTimeMillis() < deadline) Thread.yield()
        assertNull(transactions[PC])
        assertEquals(42, transactions[OTHER])
    }

    private companion object {
        const val PC = "0A0B0C0D0E61"
        const val OTHER = "0A0B0C0D0E62"
    }
}
