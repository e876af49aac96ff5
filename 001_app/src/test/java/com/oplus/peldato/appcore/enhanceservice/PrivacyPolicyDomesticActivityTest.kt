package com.oplus.peldato.appcore.enhanceservice

import android.widget.TextView
import androidx.appcompat.app.ActionBar
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.oplus.peldato.appcore.R
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.text.Spanned
import app.text.span.ListenerLinkSpan
import org.junit.Assert.assertEquals
import peldato.config.DeviceFeatureReader

/**
 * The domestic privacy policy page (opened by IDSwitchActivity's link): its sections under a bar with an up button, and
 * the link in section 1 that opens the personal-information list.
 */
@RunWith(RobolectricTestRunner::class)
class PrivacyPolicyDomesticActivityTest {

    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)

    // No feature config is loaded, so the page takes the phone (not pad) branch.
    @Before
    fun registerFeatures() =
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<DeviceFeatureReader> { DeviceFeatureReader(null) } }))

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    private fun texts(view: android.view.View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun showsTheDomesticSectionsWithAnUpButton() {
        val activity = Robolectric.buildActivity(PrivacyPolicyDomesticActivity::class.java).setup().get()
        val policy = activity.findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy)!!

        assertTrue(texts(policy).count { it.isNotEmpty() } > 10)
        assertTrue(activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
    }

    @Test
    fun theSectionOneLinkOpensThePersonalInformationList() {
        val activity = Robolectric.buildActivity(PrivacyPolicyDomesticActivity::class.java).setup().get()
        val policy = activity.findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy)!!
        val section13 = activity.getString(R.string.domestic_privacy_section13)
        val link = texts(policy).filterIsInstance<Spanned>().flatMap { text ->
            text.getSpans(0, text.length, ListenerLinkSpan::class.java)
                .filter { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == section13 }
        }.single()

        link.onClick(policy)

        assertEquals(PrivacyPersonalListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
