package app.statussync

import org.junit.Assert.assertEquals
import org.junit.Test
import sysevent.SysEventTopic

/** A receiver shared by several topics is started by the first topic on and stopped by the last one off. */
class RefCountedListenerTest {

    private class Recorder : DeviceListener {
        val calls = mutableListOf<String>()
        override fun onAdded(topic: SysEventTopic) { calls += "add $topic" }
        override fun onRemoved(topic: SysEventTopic) { calls += "remove $topic" }
    }

    @Test
    fun onlyTheFirstAddAndTheLastRemoveReachTheReceiver() {
        val receiver = Recorder()
        val listener = RefCountedListener(receiver)
        val on = SysEventTopic.BluetoothStateOn
        val off = SysEventTopic.BluetoothStateOff

        listener.onAdded(on)
        listener.onAdded(off)
        listener.onRemoved(on)
        assertEquals(listOf("add $on"), receiver.calls)

        // The topic that empties the set is the one handed on.
        listener.onRemoved(off)
        assertEquals(listOf("add $on", "remove $off"), receiver.calls)
    }

    @Test
    fun aRepeatedAddOrAnUnknownRemoveDoesNotReachTheReceiver() {
        val receiver = Recorder()
        val listener = RefCountedListener(receiver)
        val on = SysEventTopic.BluetoothStateOn

        listener.onRemoved(on)
        listener.onAdded(on)
        listener.onAdded(on)
        assertEquals(listOf("add $on"), receiver.calls)
    }
}
