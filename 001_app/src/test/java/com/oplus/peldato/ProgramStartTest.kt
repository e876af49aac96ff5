package com.oplus.peldato

import android.content.Intent
import app.di3.ServiceContainer
import com.oplus.peldato.nfc.ui.NfcSettingsActivity
import com.oplus.peldato.plugin.InitiatorHolder
import com.oplus.peldato.service.CoreService
import com.oplus.peldato.service.persistent.InterconnectionPersistentService
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The program's start, as the manifest joins it: the application in its main process (modules and
 * the native kit), then the services it starts first and the launcher screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ProgramStartTest {

    @Before
    fun loadNativeKit() {
        // The stand-in that the build makes from stubs/native/cpkit.c lies on java.library.path,
        // where the application's System.loadLibrary finds it; it is loaded here first by its path.
        System.load(System.getProperty("cpkit.library"))
    }

    @Test
    fun startsApplicationServicesAndLauncher() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is PeldaToApplication)
        assertNotNull(ServiceContainer.registry.instanceRegistry.resolve(InitiatorHolder::class.java))

        val core = Robolectric.buildService(CoreService::class.java).create().get()
        assertNotNull(core.onBind(Intent()))
        Robolectric.buildService(InterconnectionPersistentService::class.java).create()

        val launcher = Robolectric.buildActivity(NfcSettingsActivity::class.java).setup().get()
        assertFalse(launcher.isFinishing)
    }
}
