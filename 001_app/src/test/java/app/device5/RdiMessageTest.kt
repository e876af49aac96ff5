package app.device5

import com.google.protobuf.ByteString
import com.google.protobuf.DynamicMessage
import com.google.protobuf.InvalidProtocolBufferException
import org.junit.Assert.assertEquals
import org.junit.Test

/** The hide-device request that the dialog client sends to the UI process as "device_rdi" bytes. */
class RdiMessageTest {
    private val descriptor = HideDeviceDataDescriptors.descriptor
    private val rdiField = descriptor.findFieldByName("rdi")
    private val rdi = ByteString.copyFrom(byteArrayOf(1, 2, 3, -4))

    @Test
    fun bytesFollowHideDeviceDataProto() {
        val bytes = RdiMessage.newBuilder().setRdi(rdi).build().toByteArray()
        assertEquals(rdi, DynamicMessage.parseFrom(descriptor, bytes).getField(rdiField))

        // A sender's later fields are skipped.
        val sent = DynamicMessage.newBuilder(descriptor).setField(rdiField, rdi).build().toByteArray() +
            byteArrayOf(16, 7)
        assertEquals(rdi, RdiMessage.parseFrom(sent).rdi)
    }

    @Test(expected = InvalidProtocolBufferException::class)
    fun truncatedBytesAreRejected() {
        RdiMessage.parseFrom(byteArrayOf(10, 5, 1))
    }
}
