package app.share.launch

import android.content.ComponentName
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import errors.ReceiverBrowserOpenException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import share.error.AppLinkInvalidException

/**
 * The app links that a share carries are opened by an app that declares them: an http link by an
 * app declaring its host, else by the first app taking http at all (the browser, with a warning); a
 * link that only a vendor system app would take is refused.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchAppUtilsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun declare(pkg: String, scheme: String, host: String?) {
        val component = ComponentName(pkg, "$pkg.Main")
        val packageManager = shadowOf(context.packageManager)
        packageManager.addActivityIfNotPresent(component)
        packageManager.addIntentFilterForActivity(component, IntentFilter("android.intent.action.VIEW").apply {
            addCategory("android.intent.category.DEFAULT")
            addDataScheme(scheme)
            host?.let { addDataAuthority(it, null) }
        })
    }

    private fun resolve(vararg links: String) =
        LaunchAppUtils.resolveLinkIntent(context, links.map { Uri.parse(it) })

    @Test
    fun aLinkOpensTheAppDeclaringItElseTheBrowser() {
        declare("org.example.browser", "https", null)
        declare("org.example.shop", "https", "shop.example.org")
        declare("com.coloros.notes", "notes", null)
        declare("org.example.memo", "memo", null)

        val shop = resolve("https://shop.example.org/item/7").getOrThrow()
        assertEquals("shop.example.org", shop.first!!.data!!.host)
        assertEquals(null, shop.second)

        val other = resolve("https://news.example.org/a").getOrThrow()
        assertEquals("news.example.org", other.first!!.data!!.host)
        assertEquals(2008, (other.second as ReceiverBrowserOpenException).errorCode)

        assertTrue(resolve("notes://n/1").exceptionOrNull() is AppLinkInvalidException)
        assertEquals("memo", resolve("notes://n/1", "memo://m/2").getOrThrow().first!!.data!!.scheme)
        assertTrue(resolve().exceptionOrNull() is AppLinkInvalidException)
    }
}
