package valrolin

import connection.AgentClient
import connection.ConnectionRequest
import connection.ConnectionStatus
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pair2.DeviceRole

@RunWith(RobolectricTestRunner::class)
class NullSafeCallbackTest {

    @Test
    fun withoutADelegateNothingIsDeliveredAndNothingThrows() {
        val request = ConnectionRequest(DeviceRole.SEEKER, AgentClient("a", "c", "app", "pkg", 1, ConnectionStatus.OPENED),
            8, "192.168.1.30", "dev")
        NullSafeCallback(null).deliver(request) { throw AssertionError("delivered without a delegate") }
    }
}
