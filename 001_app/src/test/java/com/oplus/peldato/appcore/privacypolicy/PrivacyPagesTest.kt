package com.oplus.peldato.appcore.privacypolicy

import android.widget.TextView
import androidx.appcompat.app.ActionBar
import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPersonalListActivity
import app.codec.CommonUtils
import app.di3.ServiceContainer
import moduledsl.buildConfig
import peldato.config.DeviceFeatureReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The manifest's privacy pages: each fills its policy view with its sections under a bar with an up button, which goes back. */
@RunWith(RobolectricTestRunner::class)
class PrivacyPagesTest {

    // No feature config is loaded, so the pages take the phone (not pad) branch.
    @Before
    fun registerFeatures() =
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<DeviceFeatureReader> { DeviceFeatureReader(null) } }))

    private fun texts(view: android.view.View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun thePolicyPageShowsItsSectionsWithAnUpButton() {
        val activity = Robolectric.buildActivity(PrivacyPolicyExpActivity::class.java).setup().get()
        val policy = activity.findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy)!!

        assertTrue(texts(policy).count { it.isNotEmpty() } > 10)
        assertTrue(activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
    }

    @Test
    fun theUpButtonGoesBack() {
        val activity = Robolectric.buildActivity(PrivacyPolicyExpActivity::class.java).setup().get()

        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home))

        assertTrue(activity.isFinishing)
    }

    @Test
    fun thePersonalListPageShowsItsLabelAndSection() {
        val activity = Robolectric.buildActivity(PrivacyPersonalListActivity::class.java).setup().get()
        val list = activity.findViewById<COUIPrivacyPolicyView>(R.id.privacy_personal_list)!!

        assertEquals(2, list.childCount)
        assertTrue(texts(list).any { it.isNotEmpty() })
    }
}
