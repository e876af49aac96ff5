package com.oplus.pantaconnect.appcore.permission.ui

import android.content.DialogInterface
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import app.di3.ServiceContainer
import com.oplus.pantaconnect.appcore.R
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The privacy notice that the dialog client shows before a discovered device is connected: its message
 * links the area's privacy policy page, and agreeing closes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PermissionUpdateActivityTest {

    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)

    // The program's application loads its modules (and, as the test process is its main one, the native kit's stand-in).
    @Before
    fun loadNativeKit() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    @Test
    fun theNoticeLinksThePolicyPageAndAgreeingClosesIt() {
        val activity = Robolectric.buildActivity(PermissionUpdateActivity::class.java).setup().get()
        val dialog = activity.dialog!!
        val message = dialog.findViewById<TextView>(android.R.id.message)!!
        val text = message.text as Spanned
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals(activity.getString(R.string.mac_privacy_policy_3), text.substring(text.getSpanStart(link), text.getSpanEnd(link)))

        link.onClick(message)
        assertEquals(PrivacyPolicyExpActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
    }
}
