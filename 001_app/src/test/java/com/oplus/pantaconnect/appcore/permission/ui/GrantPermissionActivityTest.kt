package com.oplus.pantaconnect.appcore.permission.ui

import android.os.Looper
import android.widget.CompoundButton
import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import com.oplus.pantaconnect.appcore.R
import com.oplus.peldato.PeldaToApplication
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
 * The permission sheet of the feature's switch: agreeing turns the feature on (outside the domestic
 * area only with both permission switches on), quitting turns it off, and either closes the sheet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class GrantPermissionActivityTest {

    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)
    private var savedSwitch: Boolean? = null

    // The program's application loads its modules (and, as the test process is its main one, the native kit's stand-in).
    @Before
    fun startTheProgram() {
        System.load(System.getProperty("cpkit.library"))
        RuntimeEnvironment.getApplication()
    }

    @After
    fun restore() {
        savedSwitch?.let { toggle().setEnabled(it) }
        ShadowSystemProperties.reset()
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    private fun toggle() = ServiceContainer.scope.registry.resolve(ToggleHolder::class.java)!!

    /** Opens the sheet, sets its permission switches (where it has them), taps [button] and returns the feature's switch. */
    private fun answer(button: Int, switches: Boolean = true): Boolean? {
        if (savedSwitch == null) savedSwitch = toggle().getEnabled().getOrNull() ?: false
        toggle().setEnabled(button != R.id.permission_agree_button)
        val activity = Robolectric.buildActivity(GrantPermissionActivity::class.java).setup().get()
        val sheet = activity.bottomSheetDialog!!
        listOf(R.id.position_permission_button, R.id.nearby_device_permission_button)
            .forEach { sheet.findViewById<CompoundButton>(it)?.isChecked = switches }
        sheet.findViewById<android.view.View>(button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        return toggle().getEnabled().getOrNull()
    }

    @Test
    fun agreeingWithBothPermissionsTurnsTheFeatureOn() {
        assertEquals(true, answer(R.id.permission_agree_button))
    }

    @Test
    fun aPermissionLeftOffOrQuittingTurnsItOff_andTheDomesticSheetAgreesOutright() {
        assertEquals(false, answer(R.id.permission_agree_button, switches = false))
        assertEquals(false, answer(R.id.permission_cancel_text))
        ShadowSystemProperties.override("ro.oplus.image.my_stock.type", "domestic")
        assertEquals(true, answer(R.id.permission_agree_button, switches = false))
    }
}
