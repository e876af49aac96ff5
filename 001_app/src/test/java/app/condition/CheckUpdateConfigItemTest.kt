package app.condition

import com.squareup.wire.ProtoWriter
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test

class CheckUpdateConfigItemTest {

    @Test
    fun roundTripKeepsKnownFieldsAndUnknownTags() {
        // An item as the server might send it: both fields plus a tag (9) this version does not know.
        val buffer = Buffer()
        val writer = ProtoWriter(buffer)
        com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 1, "plugin_list")
        com.squareup.wire.ProtoAdapter.INT32.encodeWithTag(writer, 2, 7)
        com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 9, "future")
        val wire = buffer.readByteString()

        val item = CheckUpdateConfigItem.ADAPTER.decode(wire)

        assertEquals("plugin_list", item.configCode)
        assertEquals(7, item.version)
        // Re-encoding writes the unknown tag back, so the bytes and the size match the input.
        assertEquals(wire, CheckUpdateConfigItem.ADAPTER.encodeByteString(item))
        assertEquals(wire.size, CheckUpdateConfigItem.ADAPTER.encodedSize(item))
    }
}
