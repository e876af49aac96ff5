package com.oplus.interconnect.nfc.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.dialog3.DialogUtil
import di.definition.BaseDefinition
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import peldato.config.DeviceFeatureReader
import peldato.config.SystemSettingsReader
import android.text.Spanned
import com.oplus.interconnect.nfc.ui.widgets.DesMessagePreference
import span.LinkSpan

/**
 * The supported-scenes screen shows its page with the link to more apps, which opens the support
 * site; its description's link opens the operating instructions panel; closing the system dialogs
 * closes the NFC strengthen dialog over it.
 */
@RunWith(RobolectricTestRunner::class)
class SupportAppActivityTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val definitions = ServiceContainer.registry.container.definitions
    private val saved = HashMap<String, BaseDefinition<*>>()

    @Before
    fun register() {
        saved.putAll(definitions)
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { app }
            single<SystemSettingsReader> { SystemSettingsReader(null) }
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
        }))
    }

    @After
    fun restore() {
        DialogUtil.strengthenDialog?.dismiss()
        DialogUtil.strengthenDialog = null
        definitions.clear()
        definitions.putAll(saved)
    }

    @Test
    fun showsTheScenesPageWhoseMoreAppsLinkOpensTheSupportSite() {
        val activity = Robolectric.buildActivity(SupportAppActivity::class.java).setup().get()
        val page = activity.supportFragmentManager.findFragmentByTag("SupportAppActivity") as SupportAppFragment
        assertFalse(activity.supportActionBar!!.isShowing)

        page.findPreference<androidx.preference.Preference>("support_scene_more_app")!!.performClick()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to Uri.parse("https://support.example/#/touch-interactions"), opened.action to opened.data)
    }

    @Test
    fun afterANightModeSwitchTheMoreAppsLinkStillOpensTheSupportSite() {
        val activity = Robolectric.buildActivity(SupportAppActivity::class.java).setup().get()
        val page = activity.supportFragmentManager.findFragmentByTag("SupportAppActivity") as SupportAppFragment
        page.onConfigurationChanged(Configuration(activity.resources.configuration).apply {
            uiMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or
                if (page.uiMode == Configuration.UI_MODE_NIGHT_YES) Configuration.UI_MODE_NIGHT_NO else Configuration.UI_MODE_NIGHT_YES
        })

        page.findPreference<androidx.preference.Preference>("support_scene_more_app")!!.performClick()

        assertEquals(Uri.parse("https://support.example/#/touch-interactions"), shadowOf(activity).nextStartedActivity?.data)
    }

    @Test
    fun theDescriptionLinkOpensTheOperatingInstructionsPanelWithItsList() {
        val activity = Robolectric.buildActivity(SupportAppActivity::class.java).setup().get()
        val page = activity.supportFragmentManager.findFragmentByTag("SupportAppActivity") as SupportAppFragment
        val text = page.findPreference<DesMessagePreference>("prf_des")!!.messageView.text as Spanned

        text.getSpans(0, text.length, LinkSpan::class.java).single().onClick(page.listView)
        ShadowLooper.idleMainLooper()

        val sheet = activity.bottomSheetFragment
        val list = (sheet.childFragmentManager.fragments.single() as FullScreenPanelFragment)
            .operationInstructionsFragment.recyclerViewPreference!!.recyclerView
        assertTrue(list.adapter!!.itemCount > 0)
        sheet.dismiss()
        ShadowLooper.idleMainLooper()
        assertFalse(sheet.isAdded)
    }

    @Test
    fun closingTheSystemDialogsClosesTheStrengthenDialog() {
        val activity = Robolectric.buildActivity(SupportAppActivity::class.java).setup().get()
        val strengthen = AlertDialog.Builder(activity).setMessage("strengthen").create().apply { show() }
        DialogUtil.strengthenDialog = strengthen

        app.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        ShadowLooper.idleMainLooper()

        assertFalse(strengthen.isShowing)
        assertNull(DialogUtil.strengthenDialog)
    }
}
