package app.nfc.share

import app.card.Client
import app.card.Response2
import app.card.ShareMessage
import app.share3.ShareRequestDispatcherImpl
import com.oplus.pantaconnect.sdk.PlatformInitialization
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A share app hands its data to "startShare" when no tap is pairing: the share listener fails it and
 * the caller gets the "share expired" contract error (1012) back.
 */
@RunWith(RobolectricTestRunner::class)
class StartShareProcessorTest {

    @Test
    fun aShareWithNoTapPairingIsAnsweredExpired() {
        // As ServiceSdkInitProvider does at the program's start.
        PlatformInitialization.init(RuntimeEnvironment.getApplication())
        val share = ShareMessage.newBuilder()
            .setClient(Client.newBuilder().setAgentId("a1").setPkg("com.example.share").setPid(42).setAppName("Share"))
            .build().toByteArray()

        val answer = Response2.parseFrom(ShareRequestDispatcherImpl().dispatchSync("startShare", "caller", share))

        assertEquals(1012, answer.resultCode)
        assertEquals("no task valid, share expired", answer.message)
    }
}
