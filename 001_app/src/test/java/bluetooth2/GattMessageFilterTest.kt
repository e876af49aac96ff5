package bluetooth2

import gattserver.GattMessageData
import gattserver.GattMessageType
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class GattMessageFilterTest {

    private val messages = listOf(
        GattMessageData(GattMessageType.MSG_RECEIVED, 0, byteArrayOf(1)),
        GattMessageData(GattMessageType.MSG_ON_CHARACTERISTIC_WRITE, 0, null),
        GattMessageData(GattMessageType.MSG_MTU_CHANGED, 2, 185),
        GattMessageData(GattMessageType.MSG_NOTIFICATION_SENT, 0, null),
        GattMessageData(GattMessageType.MSG_RECEIVED, 0, byteArrayOf(2)),
    )

    private fun collectThrough(wrap: (FlowCollector<GattMessageData>) -> FlowCollector<GattMessageData>): List<GattMessageData> {
        val seen = mutableListOf<GattMessageData>()
        runBlocking { messages.asFlow().collect(wrap(FlowCollector { seen += it })) }
        return seen
    }

    @Test
    fun receiveSideGetsOnlyReceivedMessagesInOrder() {
        val seen = collectThrough { FilteredCollector(it) }
        assertEquals(listOf(messages[0], messages[4]), seen)
    }

    @Test
    fun sendSideGetsOnlyWriteAndNotificationSentResults() {
        val seen = collectThrough { GattMessageFilter(it) }
        assertEquals(
            listOf(GattMessageType.MSG_ON_CHARACTERISTIC_WRITE, GattMessageType.MSG_NOTIFICATION_SENT),
            seen.map { it.msgType },
        )
    }
}
