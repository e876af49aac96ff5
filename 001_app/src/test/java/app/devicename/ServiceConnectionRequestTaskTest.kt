package app.devicename

import com.oplus.peldato.datatrans.service.connection.Endpoint
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** A service connection request whose accessory has no session queue any more tells its listener it is invalid. */
@RunWith(RobolectricTestRunner::class)
class ServiceConnectionRequestTaskTest {

    @After
    fun forget() {
        ConnectionManager.connectionRecords.remove(ID)
        ConnectionManager.connectionListeners.remove(ID)
    }

    @Test
    fun aRequestWithoutItsSessionQueueFailsAsInvalid() {
        val failures = CopyOnWriteArrayList<Int>()
        ConnectionManager.connectionRecords[ID] = ServiceConnectionRecord()
        ConnectionManager.connectionListeners[ID] = object : TransferEventListener {
            override fun onEvent(code: Int, id: Long, message: String?) {}
            override fun onReport(name: String?, data: Map<Long, Endpoint>?, extra: String?, time: Long) {}
            override fun onFailure(id: Long, code: Int, reason: String?, detail: String?) {
                failures.add(code)
            }
        }

        ServiceConnectionRequestTask(ConnectionManager.getInstance(), 5L, 0).apply {
            connectionId = ID
            sessionKey = 5L
        }.run()
        shadowOf(ConnectionManager.handler.looper).idle()

        assertEquals(listOf(4629), failures)
    }

    private companion object {
        const val ID = 41L
    }
}
