package com.oplus.interconnect.service

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.xmlpull.v1.XmlPullParser

/**
 * The NFC settings screens look their resources up by the fixed numbers that R writes: the
 * resource table must hold each one under that number.
 */
@RunWith(RobolectricTestRunner::class)
class LauncherResourcesTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.DarkForceStyle)

    @Test
    fun theSettingsLayoutsAndPagesResolveByTheirFixedIds() {
        val inflater = LayoutInflater.from(context)
        val root = inflater.inflate(R.layout.activity_base_settings, null)
        assertTrue(root is FrameLayout)
        assertEquals(R.ViewIds.main_content, root.id)

        val row = inflater.inflate(R.layout.nfc_preference, null)
        assertNotNull(row.findViewById<TextView>(R.ViewIds.tv_nfc_title))
        assertNotNull(row.findViewById<TextView>(R.ViewIds.tv_nfc_open))

        val page = context.resources.getXml(R.xml.fragment_nfc_connect_settings)
        while (page.next() != XmlPullParser.START_TAG) Unit
        assertEquals("PreferenceScreen", page.name)
    }

    @Test
    fun theSettingsThemeHasTheActionBarThatSupportAppActivityHides() {
        val attrs = context.obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.windowActionBar))
        assertTrue(attrs.getBoolean(0, false))
        attrs.recycle()
    }
}
