package share.data

import app.card.ShareCard
import app.card.ShareRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The share request as the share contracts convert it: what a peer sent comes back out when it is shared on. */
@RunWith(RobolectricTestRunner::class)
class ShareDataConverterTest {

    @Test
    fun aReceivedCardKeepsItsSharerNameWhenSharedOn() {
        val received = ShareRequest.newBuilder()
            .setCardViewData(ShareCard.newBuilder().setSharerName("Phone"))
            .build()

        val sharedOn = ShareDataConverter.toProtoShareData(ShareDataConverter.fromProtoShareData(received))

        assertEquals("Phone", sharedOn.cardViewData.sharerName)
    }
}
