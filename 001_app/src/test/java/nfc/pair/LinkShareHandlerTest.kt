package nfc.pair

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.oplus.interconnect.share.sdk.data.MimeType
import com.oplus.interconnect.share.sdk.data.SharedData
import com.oplus.interconnect.share.sdk.data.SharedRecord
import com.oplus.peldato.PeldaToApplication
import nfc.strategy.ActionResult
import nfc.strategy.NfcEventSender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The receiving side of a tap that shares app links (ClientNfcPairing's listener for a seeker with no
 * share agent): once the pairing succeeds, the first link opens in an app that handles it; an app of
 * the system's own makers is passed over, except the app market for a fallback link and the browser
 * as the last resort. A sender, or a share without links, opens nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class LinkShareHandlerTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun handles(pkg: String, host: String) {
        val component = ComponentName(pkg, "$pkg.LinkActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
            addDataAuthority(host, null)
        })
    }

    private fun received(vararg links: String, role: NfcEventSender = NfcEventSender.RECEIVER) =
        LinkShareHandler().onPairStatus(ActionResult(true, nfcEventRole = role,
            sharedData = SharedData(records = links.map { SharedRecord(MimeType.APP_LINK, it) })))

    private fun opened(): Uri? = shadowOf(app).nextStartedActivity?.data

    @Before
    fun drain() {
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    @Test
    fun theFirstLinkOpensInTheAppThatHandlesIt() {
        handles("com.example.shop", "shop.example.com")

        received("https://shop.example.com/item/7")

        assertEquals(Uri.parse("https://shop.example.com/item/7"), opened())
    }

    @Test
    fun systemAppsArePassedOverExceptTheMarketAndTheBrowserAndOnlyAReceiverOpens() {
        handles("com.oplus.notes", "notes.example.com")
        handles("com.heytap.market", "market.example.com")
        received("https://notes.example.com/n/1", "https://market.example.com/app/1")
        assertEquals(Uri.parse("https://market.example.com/app/1"), opened())

        handles("com.heytap.browser", "news.example.com")
        received("https://news.example.com/a/1")
        assertEquals(Uri.parse("https://news.example.com/a/1"), opened())

        received("https://notes.example.com/n/2")
        assertNull(opened())
        handles("com.example.shop", "shop.example.com")
        received("https://shop.example.com/item/8", role = NfcEventSender.SENDER)
        received()
        assertNull(opened())
    }
}
