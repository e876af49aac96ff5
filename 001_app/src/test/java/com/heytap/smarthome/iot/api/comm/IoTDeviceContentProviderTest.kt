package com.heytap.smarthome.iot.api.comm

import android.app.Application
import android.net.Uri
import android.os.Bundle
import com.heytap.smarthome.iot.util.AppUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The device center calls the provider at the authority that IoTDeviceManager hands it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IoTDeviceContentProviderTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppUtil.setAppContext(app)
    }

    @After
    fun tearDown() {
        AppUtil.setAppContext(null)
    }

    @Test
    fun jumpToControlPageOpensTheNativePageOfALocalPluginLink() {
        val extras = Bundle().apply {
            putString("extra", "heytapsh://page/bridgepage?launch_action=action_all_plugin_local_page")
            putString("location", "card")
        }
        app.contentResolver.call(
            Uri.parse(IoTDeviceContentProvider.URI), IoTDeviceContentProvider.METHOD_JUMP_TO_SH_CONTROL_PAGE, null, extras
        )
        val started = shadowOf(app).nextStartedActivity
        assertEquals("heytapsh://page/native?launch_action=action_all_plugin_local_page", started.dataString)
        assertEquals("android.intent.action.VIEW", started.action)
    }
}
