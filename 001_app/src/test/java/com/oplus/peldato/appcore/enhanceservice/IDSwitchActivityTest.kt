package com.oplus.peldato.appcore.enhanceservice

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import app.di3.ServiceContainer
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowSystemProperties

/**
 * The entry-path hint of the :ui process: it names where the feature sits (the path, then the app's
 * name outside foreign builds) and ends with a privacy-detail link that opens the area's policy page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class IDSwitchActivityTest {

    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)

    // The program's application loads its modules (and, as the test process is its main one, the native kit's stand-in).
    @Before
    fun loadNativeKit() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() {
        ShadowSystemProperties.reset()
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    @Test
    fun showsTheEntryPathAndLinksToTheAreasPolicyPage() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, IDSwitchActivity::class.java).putExtra("extra_from", 1)
        val activity = Robolectric.buildActivity(IDSwitchActivity::class.java, intent).setup().get()
        val view = activity.findViewById<TextView>(R.id.id_textview)
        val text = view.text as Spanned

        // No Settings app defines the path here, so the hint names the default one.
        val path = activity.getString(R.string.open_strengthen_dialog_msg_default) + " - " + activity.getString(R.string.app_name)
        assertTrue(text.toString(), text.contains(path))
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals(activity.getString(R.string.privacy_detail_page), text.substring(text.getSpanStart(link), text.getSpanEnd(link)))

        link.onClick(view)
        assertEquals(PrivacyPolicyExpActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        ShadowSystemProperties.override("ro.oplus.image.my_stock.type", "domestic")
        link.onClick(view)
        assertEquals(PrivacyPolicyDomesticActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
